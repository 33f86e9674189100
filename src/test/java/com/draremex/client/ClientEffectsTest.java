/*
 * Forces events on the server and checks, command by command, that the packet reaches the client
 * named Dev and that its handler then plays a sound, prints text or draws. One host run covers all
 * events in order. after() splits the output by each command's echo, and the /tick commands
 * between them give drawn text time to appear. The second test starts the host with a debug draw
 * option. It then compares, in the standard-error log, the order in which band fills were drawn on
 * each side.
 */
package com.draremex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class ClientEffectsTest {

    /**
     * True when any line begins with prefix; used where the feedback has varying text after the
     * event name.
     */
    private static boolean startsWith(List<String> lines, String prefix) {
        return lines.stream().anyMatch(l -> l.startsWith(prefix));
    }

    @Test
    void forcedEventsReachTheClientAndItsHandlersDrawPrintAndPlay() {
        HostRun run = HostRun.run("/whispers forceevent jumpscare", "/whispers forceevent blink",
                "/whispers forceevent window_glitch", "/tick 3", "/whispers night show", "/tick 30",
                "/whispers forceevent sleep", "/whispers forceevent false_chunk_fall", "/tick 300");
        List<String> jumpscare = run.after("/whispers forceevent jumpscare");
        // Packet first, sound second: get(0) and get(1) pin that order as well as the contents.
        assertEquals("[packet] Dev: JumpscarePacket", jumpscare.get(0));
        assertTrue(jumpscare.get(1).matches("\\[sound\\] Dev: whispers:jumpscare_0[12] at .*"), jumpscare.toString());
        List<String> blink = run.after("/whispers forceevent blink");
        assertEquals("[packet] Dev: BlinkPacket", blink.get(0));
        assertTrue(blink.get(1).startsWith("[sound] Dev: whispers:blink at "), blink.toString());
        List<String> glitch = run.after("/whispers forceevent window_glitch");
        assertEquals("[packet] Dev: DaytimeScarePacket", glitch.get(0));
        assertTrue(glitch.get(1).startsWith("[sound] Dev: whispers:window_glitch at "), glitch.toString());
        // The glitch text is not printed during the forceevent command itself but on the following
        // ticks, so it is looked for in the /tick 3 block.
        assertTrue(run.after("/tick 3").contains("[text] DON'T ANGER ME"), run.toString());
        assertTrue(run.after("/whispers night show").contains("[packet] Dev: NightTitlePacket"));
        assertTrue(run.after("/tick 30").contains("[text] NIGHT 1"), run.toString());
        List<String> sleep = run.after("/whispers forceevent sleep");
        int whisper = sleep.indexOf("[packet] Dev: ChatWhisperPacket");
        // indexOf gives -1 when no whisper packet came, and the && then stops before get(whisper +
        // 1); the chat line must come directly after the packet.
        assertTrue(whisper >= 0 && sleep.get(whisper + 1).startsWith("[chat] Dev: "), sleep.toString());
        assertTrue(sleep.contains("[packet] Dev: DreadLingerPacket"), sleep.toString());
        assertTrue(startsWith(run.after("/whispers forceevent false_chunk_fall"), "[feedback] [WHISPERS] Forced event: False Chunk Fall"));
        // The blackout and levitation packets arrive during the 300 ticks after the fall is
        // forced, not at the forceevent command.
        List<String> fall = run.after("/tick 300");
        assertTrue(fall.containsAll(Arrays.asList("[packet] Dev: FalseChunkFallBlackoutPacket", "[packet] Dev: LevitationPacket")),
                fall.toString());
        assertTrue(run.log().contains("[WHISPERS] jumpscare variant 0"), "the client played a jumpscare variant");
    }

    @Test
    void thePeripheralBandShowsOnTheSideWhereTheSilhouetteStands() {
        // facing south: leaves make the west unstandable, so the silhouette stands east (left), then the other way
        // the spot is random and may fall outside the band, so each side is forced three times
        String peek = "/whispers forceevent corner_peek";
        // The option list goes onto the host's java command line, so -Dstandin.draw=debug sets a
        // property in the host JVM, not in this test's JVM.
        HostRun run = HostRun.in(HostRun.newRunDir(), false, Arrays.asList("-Dstandin.draw=debug"),
                "/fill -40 64 -40 -1 64 40 minecraft:oak_leaves", peek, "/tick 30", peek, "/tick 30", peek, "/tick 30",
                "/fill -40 64 -40 -1 64 40 minecraft:air", "/fill 1 64 -40 40 64 40 minecraft:oak_leaves",
                peek, "/tick 30", peek, "/tick 30", peek, "/tick 30");
        for (int side = 0; side < 2; side++) {
            // Occurrences 0 to 2 of the peek command ran with leaves on the west, 3 to 5 with
            // leaves on the east; n = side * 3 gives 0, then 3.
            int n = side * 3;
            assertTrue(run.after(peek, n).contains("[packet] Dev: PeripheralSpawnPacket")
                    || run.after(peek, n + 1).contains("[packet] Dev: PeripheralSpawnPacket")
                    || run.after(peek, n + 2).contains("[packet] Dev: PeripheralSpawnPacket"), run.toString());
        }
        List<String> log = Arrays.asList(run.log().split("\n"));
        // lastLeft ends as the last left-band fill line and firstRight as the first right-band
        // fill; firstRight > lastLeft means every left band was drawn before any right band.
        int lastLeft = -1, firstRight = -1;
        for (int i = 0; i < log.size(); i++) {
            if (log.get(i).endsWith("fill 0 0 106 240")) lastLeft = i;
            if (log.get(i).endsWith("fill 321 0 427 240") && firstRight < 0) firstRight = i;
        }
        assertTrue(lastLeft >= 0 && firstRight > lastLeft, "left band, then right band: " + lastLeft + " " + firstRight);
    }
}
