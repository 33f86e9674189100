/*
 * Declares the common options and builds their Forge config spec in one builder pass. The static
 * block runs the Common constructor, which defines a spawns section and a worldgen section. It
 * then exposes the filled instance as COMMON and the resulting schema as COMMON_SPEC.
 */
package com.draremex.config;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class WhispersCommonConfig {
    public static final ForgeConfigSpec COMMON_SPEC;
    public static final Common COMMON;

    static {
        Pair<Common, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(Common::new);
        COMMON = pair.getLeft();
        COMMON_SPEC = pair.getRight();
    }

    private WhispersCommonConfig() {}

    public static final class Common {
        public final ForgeConfigSpec.BooleanValue reduceVanillaHostiles;
        public final ForgeConfigSpec.DoubleValue hostileSuppressionChance;
        public final ForgeConfigSpec.BooleanValue enableWhispersWorldgen;

        /**
         * Each comment call applies to the next define or push, and each push is closed by its
         * pop. The keys are therefore stored as spawns.reduceVanillaHostiles,
         * spawns.hostileSuppressionChance and worldgen.enableWhispersWorldgen.
         */
        Common(ForgeConfigSpec.Builder builder) {
            builder.comment("WHISPERS - world atmosphere (spawn rules)").push("spawns");
            this.reduceVanillaHostiles = builder.comment("Remove natural hostile mob spawns (zombies, skeletons, etc.) so the",
                            "world feels lonely and watched, and nothing blocks the path to the",
                            "altars. Bosses, spawners and structure spawns are never affected.",
                            "Default ON for the WHISPERS horror experience.")
                    .define("reduceVanillaHostiles", true);
            // The spec stores this fraction independently of reduceVanillaHostiles, so its value
            // is kept and loaded even while the toggle is off.
            this.hostileSuppressionChance = builder.comment("Fraction (0-1) of eligible natural hostile spawns to suppress when",
                            "reduceVanillaHostiles is on (1.0 = remove them entirely).")
                    .defineInRange("hostileSuppressionChance", 1.0, 0.0, 1.0);
            builder.pop();

            builder.comment("WHISPERS - rare atmospheric worldgen").push("worldgen");
            this.enableWhispersWorldgen = builder.comment("Generate rare WHISPERS atmosphere structures (e.g. watcher totems).",
                            "Default OFF until verified in-game on your world seed — see",
                            "WORLDGEN_TODO.md. Enabling affects only newly generated chunks.")
                    .define("enableWhispersWorldgen", false);
            builder.pop();
        }
    }
}
