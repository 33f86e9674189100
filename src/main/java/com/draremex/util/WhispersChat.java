/*
 * Picks a random whisper line, never the same line as the call before, and puts the player's name
 * into it.
 */
package com.draremex.util;

import java.util.Random;

public final class WhispersChat {

    /**
     * Lines that contain {player} get the name put in by random; all other lines are returned as
     * written.
     */
    private static final String[] MESSAGES = {
            "Look outside.",
            "Don't hide.",
            "I can see you.",
            "You are not alone.",
            "Why are you still here?",
            "Turn around.",
            "Behind you.",
            "Open the door.",
            "I see you.",
            "I know where you sleep.",
            "I'm inside.",
            "Let me in.",
            "Don't run.",
            "It's cold in here.",
            "You left it unlocked.",
            "I was here first.",
            "Stop building walls.",
            "I can wait.",
            "You blinked.",
            "Closer now.",
            "Did you hear that?",
            "Put the torch down.",
            "Why are you still awake, {player}?",
            "{player}, look behind you.",
            "Goodnight, {player}.",
            "I remember you, {player}.",
            "You missed me.",
            "Why are you looking for me?",
            "I saw that.",
            "You should leave.",
            "You can't lock me out.",
            "I've been watching for a while.",
            "Nobody is coming.",
            "Stay where I can see you.",
            "The walls won't help.",
            "You keep checking the windows.",
            "I like it when you run.",
            "I never left.",
            "Do you feel that?",
            "Sleep. I'll wait.",
            "You're getting tired, {player}.",
            "Such a small house, {player}.",
            "I counted your steps.",
            "You forgot to look up.",
    };

    /**
     * The index returned by the last call, shared by every caller; it starts at -1 so that no
     * index matches on the first call.
     */
    private static int lastIndex = -1;

    private WhispersChat() {
    }

    public static String random(Random random, String playerName) {
        int index = random.nextInt(MESSAGES.length);
        // Avoid repeating the previous message
        if (index == lastIndex && MESSAGES.length > 1) {
            // Adding 1 plus a value from 0 to length-2, modulo the length, always lands on a
            // different index. Example with 44 lines: last 5, drawn 5, offset draw 42 gives
            // (5+1+42) % 44 = 4.
            index = (index + 1 + random.nextInt(MESSAGES.length - 1)) % MESSAGES.length;
        }
        lastIndex = index;
        return MESSAGES[index].replace("{player}", playerName);
    }
}
