package com.draremex.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class MobSpawnHandlerTest {

    /**
     * Natural zombies spawned at night near Dev and Alex. Every 160 ticks Dev moves on and Alex logs in again (the
     * zombies near spawn despawn meanwhile), so the mob cap never fills and each batch is 16 fresh spawn attempts.
     */
    private static int zombiesAtNight(String spawnsToml, int batches) {
        // Night from 14000 so zombies can spawn naturally; Alex is a second player to spawn them
        // around.
        List<String> commands = new ArrayList<>(Arrays.asList("/gamemode creative", "/time set 14000", "/join Alex"));
        for (int i = 1; i <= batches; i++) {
            // Each batch moves Dev 1000 blocks further to untouched ground, and Alex rejoins near
            // spawn.
            commands.addAll(Arrays.asList("/tp " + (i * 1000) + " 64 0", "/leave Alex", "/tick 1", "/join Alex",
                    "/tick 160"));
        }
        // The spawn settings go to the common config under [spawns] before the run starts.
        HostRun run = HostRun.in(HostRun.withConfig(HostRun.newRunDir(), "config/whispers-common.toml",
                "[spawns]\n" + spawnsToml), false, commands.toArray(new String[0]));
        // Counts zombie spawns across all batches.
        return run.matching("[entity] spawned minecraft:zombie #").size();
    }

    @Test
    void naturalMonstersSpawnOnlyWhenTheCommonConfigAllowsThem() {
        assertTrue(zombiesAtNight("reduceVanillaHostiles = false\n", 5) > 0);
        // Chance 1.0 must deny every natural zombie, so exactly zero.
        assertEquals(0, zombiesAtNight("reduceVanillaHostiles = true\nhostileSuppressionChance = 1.0\n", 5));
    }

    @Test
    void suppressionChanceDeniesThatFractionOfSpawns() {
        // 25 batches give enough attempts that half suppression falls strictly between zero and
        // the unsuppressed count.
        int none = zombiesAtNight("reduceVanillaHostiles = true\nhostileSuppressionChance = 0.0\n", 25);
        int half = zombiesAtNight("reduceVanillaHostiles = true\nhostileSuppressionChance = 0.5\n", 25);
        assertTrue(half > 0 && half < none, "chance 0.5 let " + half + " spawn, chance 0.0 let " + none);
    }
}
