/*
 * Forces every known event id on a bare flat daytime world and compares each output with the
 * expected effect line or with the mod's refusal. The id list printed for an unknown event must
 * match the map keys exactly. A second test repeats turn_scare until a Watcher spawns.
 */
package com.draremex.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import org.junit.jupiter.api.Test;

class ForcedEventsTest {

    /**
     * This is the shared middle of the refusal message. As a map value it marks an id that must be
     * refused here.
     */
    private static final String REFUSED = "could not start here/right now";
    /**
     * Holds two alternatives separated by '|'; the assertion splits on it and accepts either one.
     */
    private static final String WATCHER_OR_FLASH = "spawned whispers:watcher|[packet] Dev: PeripheralSpawnPacket";

    /** Every id on a bare flat world by day (night 1): its own effect line, or the mod's refusal. */
    @Test
    void everyEventIdRunsOrIsRefusedAndUnknownIdsAreRefusedWithTheList() {
        // LinkedHashMap keeps insertion order, and the commands are issued in that order. This
        // matters because the majors lock out what follows them.
        Map<String, String> effect = new LinkedHashMap<>();
        effect.put("sleep", "[packet] Dev: DreadLingerPacket");
        effect.put("jumpscare", "[packet] Dev: JumpscarePacket");
        effect.put("breathing", "[sound] Dev: whispers:breathing");
        effect.put("knock", "[sound] Dev: whispers:knock");
        effect.put("whisper", "[sound] Dev: whispers:whisper");
        effect.put("block_sound", "[sound] Dev: minecraft:block.wood.");
        effect.put("door", REFUSED);
        effect.put("trapdoor", REFUSED);
        effect.put("light", REFUSED);
        effect.put("silhouette", "spawned whispers:watcher");
        effect.put("home", REFUSED);
        effect.put("aftereffect", REFUSED);
        effect.put("extinguish", REFUSED);
        effect.put("flicker", REFUSED);
        effect.put("blocksound", "[sound] Dev: minecraft:block.wood.");
        effect.put("footsteps", "[sound] Dev: whispers:footstep");
        effect.put("mining", "[sound] Dev: whispers:fake_mining");
        effect.put("ambient", "[sound] Dev: minecraft:block.wood.step");
        effect.put("blink", "[packet] Dev: BlinkPacket");
        effect.put("cave_whisper", REFUSED);
        effect.put("stick_tap", REFUSED);
        effect.put("corner_peek", "spawned whispers:watcher");
        // before the majors below, which lock them out while active
        effect.put("creeper_circle", "spawned minecraft:creeper");
        effect.put("effigy_ring", "whispers:presence_hum");
        effect.put("tunnel_watcher", "spawned whispers:watcher");
        effect.put("cave_stalker", "spawned whispers:watcher");
        effect.put("pilgrim", "[sound] Dev: whispers:cave_chant");
        effect.put("fake_sighting", WATCHER_OR_FLASH);
        effect.put("turn_scare", WATCHER_OR_FLASH);
        effect.put("false_chunk_fall", "[sound] Dev: whispers:fake_block");
        effect.put("lost_soul", "spawned whispers:lost_soul");
        effect.put("daytime_scare", "[sound] Dev: whispers:footstep");
        effect.put("window_reflection", REFUSED);
        effect.put("shadow_cross", "[packet] Dev: PeripheralSpawnPacket");
        effect.put("day_window_stare", REFUSED);
        effect.put("inventory_stare", "[packet] Dev: DaytimeScarePacket");
        effect.put("inventory_theft", REFUSED);
        effect.put("window_glitch", "[packet] Dev: DaytimeScarePacket");
        effect.put("window_neck_lunge", "[error] [WHISPERS] Event failed: no window found.");

        // One force per map key, plus the unknown id nope last to get the list of known ids.
        List<String> cmds = new ArrayList<>();
        for (String id : effect.keySet()) cmds.add("/whispers forceevent " + id);
        cmds.add("/whispers forceevent nope");
        HostRun r = HostRun.run(cmds.toArray(new String[0]));

        String refusedUnknown = String.join("\n", r.after("/whispers forceevent nope"));
        String prefix = "[error] [WHISPERS] Unknown event 'nope'. Known: ";
        assertTrue(refusedUnknown.startsWith(prefix), refusedUnknown);
        String known = refusedUnknown.substring(prefix.length());
        // Comparing as sets ignores order but needs the same ids; the count of 39 below also
        // catches duplicates, which a set would collapse.
        assertEquals(new TreeSet<>(effect.keySet()), new TreeSet<>(Arrays.asList(known.split(", "))));
        assertEquals(39, known.split(", ").length);
        for (String id : known.split(", ")) {
            String expected = effect.get(id);
            List<String> out = r.after("/whispers forceevent " + id);
            String text = String.join("\n", out);
            String refusal = "[error] [WHISPERS] Event failed: " + id + " " + REFUSED;
            // Silhouette is expected to spawn a Watcher, but a refusal is accepted too, and either
            // kind of refusal must be exactly one line.
            if (expected.equals(REFUSED) || (id.equals("silhouette") && text.contains(refusal))) {
                assertEquals(1, out.size(), id + ":\n" + text);
                assertTrue(text.startsWith(refusal), id + ":\n" + text);
            } else if (expected.startsWith("[error]")) {
                // An expected value that is itself an error, such as window_neck_lunge's, must be
                // the whole output.
                assertEquals(expected, text, id);
            } else {
                // Feedback uses display names for pilgrim and false_chunk_fall and the raw id for
                // every other event.
                String name = id.equals("pilgrim") ? "Pilgrim" : id.equals("false_chunk_fall") ? "False Chunk Fall" : id;
                assertTrue(Arrays.stream(expected.split("\\|")).anyMatch(text::contains), id + ":\n" + text);
                assertTrue(text.endsWith("[feedback] [WHISPERS] Forced event: " + name + " on Dev"), id + ":\n" + text);
            }
        }
    }

    /** Most forced turn scares (60 %) stand a Watcher, real or fake, beside and behind the player. */
    @Test
    void turnScaresFindAStandBehindThePlayer() {
        // Ten forced turn scares make a spawn near certain; at 60 % each, all ten miss with
        // probability 0.4^10, about 0.0001.
        String[] cmds = new String[10];
        Arrays.fill(cmds, "/whispers forceevent turn_scare");
        String out = HostRun.run(cmds).toString();
        assertTrue(out.contains("[entity] spawned whispers:watcher"), out);
    }
}
