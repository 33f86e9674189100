/*
 * Checks home detection and the home event. A home is learned from a bed with at least three
 * pieces of furniture nearby, and the home event can then be forced. The first test learns the
 * house through sleeping and forces the event at night 3. It then clears the home, which makes the
 * event fail, and sets a new home, which makes it succeed. The second test places a bed and
 * furniture near the spawn one at a time, with 200-tick waits for scanning. Only the full set is
 * detected, and only once.
 */
package com.draremex.home;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

class HomeTest {

    /**
     * Failure line printed by a forced home event that cannot start, used by both tests.
     */
    private static final String HOME_FAILED =
            "[error] [WHISPERS] Event failed: home could not start here/right now (placement, target, config, or state gate).";

    @Test
    void sleepingInAFurnishedHomeLearnsItAndTheHomeMisbehavesAtNightThree() {
        // Sleep events are turned off so that sleeping in the bed does not run an unrelated sleep
        // event.
        Path dir = HostRun.withConfig(HostRun.newRunDir(), "serverconfig/whispers-server.toml",
                "[general]\nenableSleepEvents = false\n");
        // the first tick scans around the spawn, far from the house; the house is learned when the sleep ends
        HostRun run = HostRun.in(dir, false, "/whispers debug on", "/gamemode creative", "/tick 1",
                "/setblock 30 64 30 minecraft:red_bed", "/setblock 33 64 30 minecraft:chest",
                "/setblock 33 64 32 minecraft:crafting_table", "/setblock 27 64 32 minecraft:furnace",
                "/setblock 30 64 34 minecraft:oak_door", "/whispers night set 3", "/time set 13000",
                "/use 30 64 30", "/tick 110", "/time set 14000", "/whispers forceevent home", "/getblock 30 64 34",
                "/whispers home clear", "/whispers forceevent home", "/whispers home set", "/whispers forceevent home");
        // The detection line gives the bed position as z 29, one block from where the bed was
        // placed.
        assertTrue(run.log().contains("[WHISPERS][Home] Dev: detected home at bed BlockPos{x=30, y=64, z=29}"), run.log());
        List<String> invasion = run.after("/whispers forceevent home", 0);
        assertTrue(invasion.contains("[packet] Dev: DreadLingerPacket"), invasion.toString());
        String effect = String.join("\n", invasion);
        boolean doorOpened = effect.contains("[sound] world: minecraft:block.wooden_door.open at 30.5 64.5 34.5")
                && run.after("/getblock 30 64 34").contains("[block] 30 64 34 minecraft:oak_door[half=lower,facing=north,open=true]");
        // The event may open the door, which requires both the sound and the door's open state, or
        // it may spawn a Watcher. Either outcome passes, as long as the DreadLinger packet was
        // sent.
        assertTrue(doorOpened || effect.contains("[entity] spawned whispers:watcher"), effect);

        assertTrue(run.after("/whispers home clear").contains("[feedback] [WHISPERS] Home cleared."));
        // Once the home is cleared there is nothing to invade, so the next forced event fails.
        assertTrue(run.after("/whispers forceevent home", 1).contains(HOME_FAILED));
        assertTrue(run.after("/whispers home set").contains("[feedback] [WHISPERS] Home set to your current location."));
        // Setting the home to the player's position is enough for the event to start, without a
        // bed.
        assertTrue(run.after("/whispers forceevent home", 2).contains("[feedback] [WHISPERS] Forced event: home on Dev"));
    }

    @Test
    void aHomeNeedsABedAndThreeFurniture() {
        HostRun run = HostRun.run("/whispers debug on", "/setblock 3 64 0 minecraft:chest",
                "/setblock 3 64 2 minecraft:crafting_table", "/setblock 3 64 4 minecraft:furnace", "/tick 200",
                "/whispers forceevent home", "/setblock 3 64 4 minecraft:air", "/setblock -3 64 2 minecraft:red_bed",
                "/tick 200", "/whispers forceevent home", "/setblock 3 64 4 minecraft:barrel", "/tick 200",
                "/whispers forceevent home");
        // Chest, crafting table and furnace are in place but there is no bed yet.
        assertTrue(run.after("/whispers forceevent home", 0).contains(HOME_FAILED), "three furniture without a bed");
        // The furnace was removed when the bed was added, which leaves two pieces of furniture.
        assertTrue(run.after("/whispers forceevent home", 1).contains(HOME_FAILED), "a bed with two furniture");
        // Adding the barrel makes three pieces again, so the next scan detects the home.
        assertTrue(run.after("/whispers forceevent home", 2).contains("[feedback] [WHISPERS] Forced event: home on Dev"),
                run.toString());
        // Splitting with limit -1 keeps trailing empty parts, so the part count minus one is the
        // exact number of detection lines. Failed scans must not log one.
        assertEquals(1, run.log().split("detected home at bed", -1).length - 1, run.log());
    }
}
