/*
 * Covers the light events and the lighter item. In the first test, a forced extinguish turns a
 * torch to air with darkness, and using the lighter on the block below brings the torch back and
 * costs one point of durability. In the second test, an unneeded lighter use costs nothing. A
 * forced flicker puts a campfire out until it relights on its own. Lights are only snuffed on
 * their own once the night reaches 2.
 */
package com.draremex.lights;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.util.List;
import org.junit.jupiter.api.Test;

class LightsTest {

    @Test
    void aSnuffedTorchIsRelitByTheLighterWhichWears() {
        HostRun run = HostRun.run("/setblock 2 64 2 minecraft:torch", "/whispers night set 2", "/time set 14000",
                "/whispers forceevent extinguish", "/getblock 2 64 2", "/give whispers:lighter", "/select 1",
                "/use 2 63 2", "/getblock 2 64 2", "/inventory");
        List<String> snuff = run.after("/whispers forceevent extinguish");
        assertTrue(snuff.contains("[sound] world: minecraft:block.fire.extinguish at 2.5 64.5 2.5"), snuff.toString());
        assertTrue(snuff.contains("[packet] Dev: DarknessPacket"), snuff.toString());
        assertTrue(run.after("/getblock 2 64 2", 0).contains("[block] 2 64 2 minecraft:air"));

        List<String> relight = run.after("/use 2 63 2");
        assertTrue(relight.contains("[sound] world: whispers:lighter_use at 2.5 64.5 2.5"), relight.toString());
        assertTrue(run.after("/getblock 2 64 2", 1).contains("[block] 2 64 2 minecraft:torch"));
        // One use costs one durability point, which the inventory shows as damage 1/64.
        assertTrue(run.after("/inventory").contains("[host] slot 1: 1 whispers:lighter damage 1/64 (held)"),
                run.after("/inventory").toString());
    }

    @Test
    void lightsGoOutByThemselvesFromNightTwoFlickersComeBackAndAnIdleLighterDoesNotWear() {
        // The lighter is used in survival mode while the torch is still lit, so there is nothing
        // to relight.
        HostRun run = HostRun.run("/whispers debug on", "/gamemode creative", "/setblock 2 64 2 minecraft:torch",
                "/setblock -2 64 2 minecraft:campfire", "/give whispers:lighter", "/select 1", "/gamemode survival",
                "/use 2 63 2", "/inventory", "/gamemode creative",
                "/whispers forceevent flicker", "/getblock -2 64 2", "/tick 200", "/getblock -2 64 2",
                "/whispers fear set 100", "/time set 14000", "/tick 800", "/whispers night set 2", "/tick 800");
        // The use passes without relighting anything and, as the inventory below shows, without
        // wear.
        assertTrue(run.after("/use 2 63 2").contains("[host] use whispers:lighter: PASS"));
        assertTrue(run.after("/inventory").contains("[host] slot 1: 1 whispers:lighter damage 0/64 (held)"),
                run.after("/inventory").toString());

        // Index 0 is just after the flicker, when the campfire's lit state is false. Index 1 is
        // 200 ticks later, when it is true again.
        assertTrue(run.after("/getblock -2 64 2", 0).contains("[block] -2 64 2 minecraft:campfire[facing=north,lit=false]"),
                run.after("/getblock -2 64 2", 0).toString());
        assertTrue(run.after("/getblock -2 64 2", 1).contains("[block] -2 64 2 minecraft:campfire[facing=north,lit=true]"),
                run.after("/getblock -2 64 2", 1).toString());

        String log = run.log();
        // The log position of the night-2 set must come before the first snuff line. The check
        // night2 > 0 also fails if either line is missing, because indexOf then returns -1.
        int night2 = log.indexOf("new=2 reason=command_set");
        int snuffed = log.indexOf("light_event player=Dev snuffed=");
        assertTrue(night2 > 0 && snuffed > night2, log);
        // The first 800 ticks run at full fear but before night 2, and nothing is extinguished
        // during them.
        assertFalse(String.join("\n", run.after("/tick 800", 0)).contains("fire.extinguish"));
    }
}
