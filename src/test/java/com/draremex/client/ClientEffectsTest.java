package com.draremex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class ClientEffectsTest {

    private static boolean startsWith(List<String> lines, String prefix) {
        return lines.stream().anyMatch(l -> l.startsWith(prefix));
    }

    @Test
    void forcedEventsReachTheClientAndItsHandlersDrawPrintAndPlay() {
        HostRun run = HostRun.run("/whispers forceevent jumpscare", "/whispers forceevent blink",
                "/whispers forceevent window_glitch", "/tick 3", "/whispers night show", "/tick 30",
                "/whispers forceevent sleep", "/whispers forceevent false_chunk_fall", "/tick 300");
        List<String> jumpscare = run.after("/whispers forceevent jumpscare");
        assertEquals("[packet] Dev: JumpscarePacket", jumpscare.get(0));
        assertTrue(jumpscare.get(1).matches("\\[sound\\] Dev: whispers:jumpscare_0[12] at .*"), jumpscare.toString());
        List<String> blink = run.after("/whispers forceevent blink");
        assertEquals("[packet] Dev: BlinkPacket", blink.get(0));
        assertTrue(blink.get(1).startsWith("[sound] Dev: whispers:blink at "), blink.toString());
        List<String> glitch = run.after("/whispers forceevent window_glitch");
        assertEquals("[packet] Dev: DaytimeScarePacket", glitch.get(0));
        assertTrue(glitch.get(1).startsWith("[sound] Dev: whispers:window_glitch at "), glitch.toString());
        assertTrue(run.after("/tick 3").contains("[text] DON'T ANGER ME"), run.toString());
        assertTrue(run.after("/whispers night show").contains("[packet] Dev: NightTitlePacket"));
        assertTrue(run.after("/tick 30").contains("[text] NIGHT 1"), run.toString());
        List<String> sleep = run.after("/whispers forceevent sleep");
        int whisper = sleep.indexOf("[packet] Dev: ChatWhisperPacket");
        assertTrue(whisper >= 0 && sleep.get(whisper + 1).startsWith("[chat] Dev: "), sleep.toString());
        assertTrue(sleep.contains("[packet] Dev: DreadLingerPacket"), sleep.toString());
        assertTrue(startsWith(run.after("/whispers forceevent false_chunk_fall"), "[feedback] [WHISPERS] Forced event: False Chunk Fall"));
        List<String> fall = run.after("/tick 300");
        assertTrue(fall.containsAll(Arrays.asList("[packet] Dev: FalseChunkFallBlackoutPacket", "[packet] Dev: LevitationPacket")),
                fall.toString());
        assertTrue(run.log().contains("[WHISPERS] jumpscare variant 0"), "the client played a jumpscare variant");
    }
}
