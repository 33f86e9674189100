/*
 * Plays the endgame through in one host. The whispering focus goes onto obsidian, a wrong and then
 * a right offering yields a map and the shrine chest, and the artifact opens an arena with the
 * Watcher and lost souls. Freeing the souls, striking the Watcher and winning follow. The second
 * test covers a failed attempt in which the Watcher's grab kills the player, then a reset, then
 * the final-night deadline that closes the altar. Repeated commands such as /use 3 64 3 and /tick
 * 2 are told apart by after(cmd, n).
 */
package com.draremex.endgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.util.List;
import org.junit.jupiter.api.Test;

class EndgameTest {

    /**
     * Matched as the tail of the arena Watcher's spawn line, so it must appear at exactly these
     * coordinates.
     */
    private static final String ARENA = "at 100384.5 180.0 101524.5"; // Dev's arena slot comes from Dev's fixed UUID

    @Test
    void altarMapShrineArenaSoulsThenWatcherAndTheWin() {
        HostRun run = HostRun.run("/give whispers:whispering_focus", "/give minecraft:redstone", "/select 1",
                "/use 3 63 3", "/getblock 3 64 3", "/getblock 3 63 3", "/select 0", "/use 3 64 3", "/select 2",
                "/use 3 64 3", "/getblock 3 64 3", "/inventory", "/whispers endgame status", "/getblock 512 66 512",
                "/whispers endgame giveartifact", "/use 3 64 3", "/attack 4 5", "/attack 5 100", "/attack 6 100",
                "/attack 7 100", "/attack 8 100", "/tick 2", "/attack 4 100", "/tick 2", "/entities 3", "/tick 120",
                "/whispers endgame status", "/use 3 64 3");
        // After the first use, 3 64 3 holds the focus, not yet activated, above obsidian at 3 63
        // 3; the sound plays at the block centre 3.5 64.5 3.5.
        assertTrue(run.after("/use 3 63 3").contains("[sound] world: minecraft:block.enchantment_table.use at 3.5 64.5 3.5"));
        assertTrue(run.after("/getblock 3 64 3", 0).contains("[block] 3 64 3 whispers:whispering_focus[activated=false]"));
        assertTrue(run.after("/getblock 3 63 3").contains("[block] 3 63 3 minecraft:obsidian"));

        // The four uses of 3 64 3 are indexed: 0 wrong offering, 1 right offering, 2 after
        // giveartifact (arena), 3 after the win.
        List<String> wrong = run.after("/use 3 64 3", 0);
        // The wrong offering strikes lightning at the player's spot 0.5 64.0 0.5 and names
        // redstone as the required offering.
        assertTrue(wrong.contains("[entity] spawned minecraft:lightning_bolt #3 at 0.5 64.0 0.5"), wrong.toString());
        assertTrue(wrong.contains("[chat] Dev: Wrong offering. The altar demands redstone dust."), wrong.toString());
        List<String> right = run.after("/use 3 64 3", 1);
        assertTrue(right.contains("[chat] Dev: Artifact Map target: X 512 / Z 512. Look for the black hand shrine."), right.toString());
        assertTrue(right.contains("[chat] Dev: The altar marks a place that does not want to be found."), right.toString());
        assertTrue(run.after("/getblock 3 64 3", 1).contains("[block] 3 64 3 whispers:whispering_focus[activated=true]"));
        // The right offering leaves a filled map in slot 1 and places the shrine chest at 512 66
        // 512, the spot the chat gives as X 512 / Z 512.
        assertTrue(run.after("/inventory").contains("[host] slot 1: 1 minecraft:filled_map"), run.after("/inventory").toString());
        assertTrue(run.after("/whispers endgame status", 0).contains(
                "[feedback] [WHISPERS] activated=true chestPlaced=true artifactClaimed=false"));
        assertTrue(run.after("/getblock 512 66 512").contains("[block] 512 66 512 minecraft:chest[facing=north]"));

        List<String> arena = run.after("/use 3 64 3", 2);
        // In this sequence the arena Watcher gets id 4 and the souls run up to id 8; the attacks
        // below hit 4 and then 5 to 8.
        assertTrue(arena.contains("[entity] spawned whispers:watcher #4 " + ARENA), arena.toString());
        assertTrue(String.join("\n", arena).contains("[entity] spawned whispers:lost_soul #8"), arena.toString());
        assertTrue(arena.contains("[title] Dev: title THE WATCHER"), arena.toString());
        // Hitting the Watcher with "/attack 4 5" while souls remain removes nothing.
        assertFalse(String.join("\n", run.after("/attack 4 5")).contains("removed"), run.after("/attack 4 5").toString());
        List<String> freed = run.after("/tick 2", 0);
        // The four souls hit with 100 each are freed on the following ticks (4/4), and the title
        // then calls for the strike.
        assertTrue(freed.contains("[chat] Dev: A soul is freed. (4/4)"), freed.toString());
        assertTrue(freed.contains("[title] Dev: title STRIKE HIM NOW"), freed.toString());
        // The second /tick 2 follows "/attack 4 100"; the win title appears and the time is set to
        // day time 1001.
        List<String> won = run.after("/tick 2", 1);
        assertTrue(won.contains("[title] Dev: title THE WATCHER IS GONE"), won.toString());
        assertTrue(String.join("\n", won).contains("day time 1001"), won.toString());
        // After the win, the player is listed back at 0.5 64.0 0.5.
        assertTrue(run.after("/entities 3").contains("[entity] minecraft:player #1 at 0.5 64.0 0.5"));
        // Within 120 ticks villagers spawn and the chat says the souls returned.
        String villagers = String.join("\n", run.after("/tick 120"));
        assertTrue(villagers.contains("[entity] spawned minecraft:villager"), villagers);
        assertTrue(villagers.contains("[chat] Dev: The mist clears. The souls return as people. You freed them all."), villagers);
        assertTrue(run.after("/whispers endgame status", 1).contains(
                "[feedback] [WHISPERS] monsterDefeated=true finalFailed=false deadlineFailed=false"));
        // A use after the win only gets the broken-Watcher message.
        assertTrue(run.after("/use 3 64 3", 3).contains("[chat] Dev: The Watcher is already broken. The altar is silent."));
    }

    @Test
    void theGrabKillsAFailedAttemptAndTheFinalNightFailureClosesTheAltar() {
        // The teleport puts Dev two blocks from the arena Watcher's z (101526.5 against 101524.5),
        // and 50 ticks give the grab time to happen.
        HostRun run = HostRun.run("/whispers endgame start", "/tp 100384.5 180 101526.5", "/tick 50",
                "/tick 100", "/respawn", "/whispers endgame status", "/whispers endgame reset", "/whispers endgame status",
                "/whispers night final", "/tp 100384.5 180 101526.5", "/tick 50", "/whispers endgame status",
                "/give whispers:whispering_focus", "/use 3 63 3", "/whispers endgame giveartifact", "/use 3 64 3");
        List<String> grab = run.after("/tick 50", 0);
        assertTrue(grab.contains("[packet] Dev: JumpscarePacket"), grab.toString());
        assertTrue(grab.contains("[sound] world: whispers:watcher_kill at 100384.5 180.5 101526.5"), grab.toString());
        assertTrue(grab.contains("[title] Dev: title IT HAS YOU"), grab.toString());
        // The grabbing Watcher, #3 here, is removed at z 101524.6 in the same ticks as the death.
        assertTrue(grab.contains("[entity] removed whispers:watcher #3 at 100384.5 180.0 101524.6"), grab.toString());
        assertTrue(grab.contains("[death] Dev: Dev fell out of the world"), grab.toString());
        // Only one death line may come before /respawn, so the grab kills once and the /tick 100
        // after it adds none.
        assertEquals(1, run.lines.subList(0, run.lines.indexOf("[host] > /respawn")).stream()
                .filter(l -> l.startsWith("[death] Dev:")).count(), run.toString());
        assertTrue(run.after("/respawn").contains("[host] Dev respawned at 0.5 64.0 0.5"), run.after("/respawn").toString());
        assertTrue(run.after("/whispers endgame status", 0).contains(
                "[feedback] [WHISPERS] monsterDefeated=false finalFailed=true deadlineFailed=false"));
        // endgame reset drops Dev's state entirely rather than clearing its flags.
        assertTrue(run.after("/whispers endgame status", 1).contains("[feedback] [WHISPERS] No endgame state for Dev."));

        // The second /tick 50 follows night final and the same teleport; this time the deadline
        // fails instead of a grab.
        List<String> deadline = run.after("/tick 50", 1);
        assertTrue(deadline.contains("[title] Dev: title SEVEN NIGHTS ARE OVER"), deadline.toString());
        assertTrue(deadline.contains("[chat] Dev: Deadline failed. The Watcher won this cycle."), deadline.toString());
        assertTrue(run.after("/whispers endgame status", 2).contains(
                "[feedback] [WHISPERS] monsterDefeated=false finalFailed=true deadlineFailed=true"));
        // With deadlineFailed set, the altar refuses even with the focus placed and the artifact
        // given.
        assertTrue(run.after("/use 3 64 3").contains("[chat] Dev: The seven nights are over. The altar will not answer."),
                run.after("/use 3 64 3").toString());
    }
}
