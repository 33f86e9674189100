/*
 * Declares the server configuration for the horror systems as a Forge config spec and exposes the
 * live values through one shared holder. A builder's configure call runs the Server constructor,
 * which defines every key grouped into named sections, and yields both the populated Server and
 * the built spec. Both are stored in static finals during class initialization, so every reader
 * sees the same single instance. Other code reads a setting through SERVER's value objects at the
 * time it needs it, and logLoadedValues prints a few scheduling numbers next to constants from the
 * event settings classes.
 */
package com.draremex.config;

import com.draremex.debug.WhispersDebug;
import com.draremex.events.HorrorPulseSettings;
import com.draremex.events.RareEventSettings;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Server-side tunables.
 */
public final class WhispersConfig {

    /**
     * Describes every key, default, range and section comment defined in Server; the value objects
     * held by SERVER belong to this spec and read from the file bound to it.
     */
    public static final ForgeConfigSpec SERVER_SPEC;
    /**
     * Single shared holder of the typed config handles; holds handles, not numbers, so each get()
     * returns whatever the bound file currently contains.
     */
    public static final Server SERVER;

    static {
        // configure runs Server::new against this builder first, so every define and push/pop
        // happens before the spec is built; the pair's left is that Server and its right is the
        // finished spec.
        Pair<Server, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(Server::new);
        SERVER = pair.getLeft();
        SERVER_SPEC = pair.getRight();
    }

    /**
     * Only static members are used, so the constructor is private and the class is never
     * instantiated.
     */
    private WhispersConfig() {
    }

    /**
     * All horror scheduling values, grouped by config section.
     */
    public static final class Server {

        // --- general ---
        public final ForgeConfigSpec.BooleanValue enableMod;
        /**
         * The general toggles are independent booleans; nothing in this spec makes them depend on
         * enableMod, so any dependency lives in the code that reads them.
         */
        public final ForgeConfigSpec.BooleanValue enableJumpscares;
        public final ForgeConfigSpec.BooleanValue enableChatMessages;
        public final ForgeConfigSpec.BooleanValue enableSleepEvents;
        public final ForgeConfigSpec.BooleanValue enableSleepAftereffects;
        public final ForgeConfigSpec.BooleanValue enableHomeInvasion;

        // --- distances ---
        public final ForgeConfigSpec.IntValue spawnDistanceMin;
        /**
         * The minimum and maximum are separate keys with independent ranges (4–128 and 8–256), and
         * this spec does not relate them to each other.
         */
        public final ForgeConfigSpec.IntValue spawnDistanceMax;
        public final ForgeConfigSpec.IntValue approachDespawnDistance;
        public final ForgeConfigSpec.IntValue homeScanRadius;

        // --- fear / horror system ---
        public final ForgeConfigSpec.IntValue fearPerSightTick;
        public final ForgeConfigSpec.IntValue fearPerWhisper;
        public final ForgeConfigSpec.IntValue fearPerJumpscare;
        public final ForgeConfigSpec.IntValue fearPerMessage;
        public final ForgeConfigSpec.BooleanValue enableNightFearCaps;
        public final ForgeConfigSpec.DoubleValue night1FearCap;
        public final ForgeConfigSpec.DoubleValue night2FearCap;
        public final ForgeConfigSpec.DoubleValue night3FearCap;
        public final ForgeConfigSpec.DoubleValue night4FearCap;
        public final ForgeConfigSpec.DoubleValue night5FearCap;
        public final ForgeConfigSpec.DoubleValue night6FearCap;
        public final ForgeConfigSpec.DoubleValue night7FearCap;
        public final ForgeConfigSpec.DoubleValue fearIncreaseMultiplier;
        public final ForgeConfigSpec.DoubleValue dayFearDecayMultiplier;
        public final ForgeConfigSpec.DoubleValue nightFearDecayMultiplier;
        public final ForgeConfigSpec.IntValue dayFearDecayDelayTicks;
        public final ForgeConfigSpec.DoubleValue minimumFearAfterMajorEvent;
        public final ForgeConfigSpec.DoubleValue dayFearDecayPerTick;
        public final ForgeConfigSpec.DoubleValue nightFearDecayPerTick;
        public final ForgeConfigSpec.IntValue eventAftermathDecayBlockedTicks;

        // --- daytime scares ---
        public final ForgeConfigSpec.BooleanValue enableDaytimeScares;
        public final ForgeConfigSpec.IntValue daytimeScareMinNight;
        public final ForgeConfigSpec.IntValue daytimeScareCooldownTicks;
        public final ForgeConfigSpec.DoubleValue daytimeScareChance;
        public final ForgeConfigSpec.IntValue daytimeScareCooldownNight1;
        public final ForgeConfigSpec.IntValue daytimeScareCooldownNight2;
        public final ForgeConfigSpec.IntValue daytimeScareCooldownNight3;
        public final ForgeConfigSpec.IntValue daytimeScareCooldownNight4;
        public final ForgeConfigSpec.IntValue daytimeScareCooldownNight5;
        public final ForgeConfigSpec.IntValue daytimeScareCooldownNight6;
        public final ForgeConfigSpec.IntValue daytimeScareCooldownNight7;

        // --- ambient / false chunk ---
        public final ForgeConfigSpec.DoubleValue rareEventChance;
        public final ForgeConfigSpec.IntValue eventCooldownTicks;
        public final ForgeConfigSpec.BooleanValue enableFalseChunkFall;
        public final ForgeConfigSpec.IntValue falseChunkFallCooldownDays;
        public final ForgeConfigSpec.DoubleValue falseChunkFallNaturalChance;
        public final ForgeConfigSpec.IntValue falseChunkFallRadius;
        public final ForgeConfigSpec.IntValue falseChunkFallHighTeleportY;
        public final ForgeConfigSpec.IntValue falseChunkFallBlackoutTicks;
        public final ForgeConfigSpec.BooleanValue falseChunkFallRestoreTerrain;
        public final ForgeConfigSpec.IntValue falseChunkFallBlackoutFadeTicks;

        // --- window neck lunge ---
        public final ForgeConfigSpec.BooleanValue enableWindowNeckLunge;
        public final ForgeConfigSpec.IntValue windowNeckLungeMinNight;
        public final ForgeConfigSpec.IntValue windowNeckLungeCooldownTicks;
        public final ForgeConfigSpec.DoubleValue windowNeckLungeChance;
        public final ForgeConfigSpec.DoubleValue windowNeckLungeDamage;
        public final ForgeConfigSpec.BooleanValue windowNeckLungeRestoreGlass;
        public final ForgeConfigSpec.IntValue windowNeckLungeRestoreGlassDelayTicks;

        // --- night cycle / finale ---
        public final ForgeConfigSpec.IntValue totalNights;
        public final ForgeConfigSpec.BooleanValue finalNightEnabled;
        public final ForgeConfigSpec.BooleanValue secondChanceEnabled;
        public final ForgeConfigSpec.IntValue secondChanceDays;
        public final ForgeConfigSpec.IntValue finalNightDestroyRadius;

        // --- custom time pacing ---
        public final ForgeConfigSpec.BooleanValue enableCustomTimePacing;
        public final ForgeConfigSpec.DoubleValue dayTimeMultiplier;
        public final ForgeConfigSpec.DoubleValue nightTimeMultiplier;
        public final ForgeConfigSpec.DoubleValue minTimeMultiplier;
        public final ForgeConfigSpec.DoubleValue maxTimeMultiplier;
        public final ForgeConfigSpec.BooleanValue pauseTimePacingDuringSleep;

        // --- multiplayer co-op ---
        public final ForgeConfigSpec.BooleanValue enableCoopMode;
        public final ForgeConfigSpec.IntValue maxSupportedPlayers;
        public final ForgeConfigSpec.IntValue globalMajorEventCooldownTicks;
        public final ForgeConfigSpec.IntValue perPlayerMajorCooldownTicks;
        public final ForgeConfigSpec.BooleanValue preferIsolatedPlayers;
        public final ForgeConfigSpec.IntValue groupRadius;
        public final ForgeConfigSpec.BooleanValue shareNightProgression;
        public final ForgeConfigSpec.BooleanValue perPlayerFear;
        public final ForgeConfigSpec.BooleanValue allowGroupJumpscares;
        public final ForgeConfigSpec.DoubleValue nearbyFearSpreadRatio;

        /**
         * Keys are grouped with push and pop, and each push needs its pop before the next section
         * opens, or later keys would nest inside the earlier section. A key's full path is its
         * section plus its name, for example fear.night1FearCap or night_cycle.totalNights. A
         * comment call applies to the very next push or define.
         */
        Server(ForgeConfigSpec.Builder b) {
            // Here the comment is attached to the section header itself, not to a single key.
            b.comment("WHISPERS - global toggles").push("general");
            enableMod = b.comment("Master switch for all Watcher behaviour")
                    .define("enableMod", true);
            enableJumpscares = b.comment("Allow screen jumpscares")
                    .define("enableJumpscares", true);
            enableChatMessages = b.comment("Allow private chat messages from The Watcher")
                    .define("enableChatMessages", true);
            enableSleepEvents = b.comment("Allow sleep / levitation events")
                    .define("enableSleepEvents", true);
            enableSleepAftereffects = b.comment("Leave physical clues after sleep events (door, light, detail)")
                    .define("enableSleepAftereffects", true);
            enableHomeInvasion = b.comment("Night 3+ home-space anomalies when dwelling inside learned home")
                    .define("enableHomeInvasion", true);
            b.pop();

            b.comment("Distances (in blocks)").push("distances");
            // defineInRange gives each integer key a default plus inclusive bounds, and the spec
            // checks the value in the file against those bounds; 18 with bounds 4..128 is one
            // example.
            spawnDistanceMin = b.defineInRange("spawnDistanceMin", 18, 4, 128);
            spawnDistanceMax = b.defineInRange("spawnDistanceMax", 40, 8, 256);
            approachDespawnDistance = b.comment("The Watcher vanishes if the player gets this close (pre-hunt nights)")
                    .defineInRange("approachDespawnDistance", 5, 1, 32);
            homeScanRadius = b.comment("Radius scanned to learn the player's home")
                    .defineInRange("homeScanRadius", 16, 4, 48);
            b.pop();

            b.comment("Fear system — slow long-term pressure with night-based soft caps").push("fear");
            // The four per-event integer fear gains all default to 0, so they add nothing unless
            // raised in the file; each is bounded to 0..100.
            fearPerSightTick = b.comment("Legacy sight tick (prefer tiered FearManager.addLevel); 0 disables")
                    .defineInRange("fearPerSightTick", 0, 0, 100);
            fearPerWhisper = b.defineInRange("fearPerWhisper", 0, 0, 100);
            fearPerJumpscare = b.defineInRange("fearPerJumpscare", 0, 0, 100);
            fearPerMessage = b.defineInRange("fearPerMessage", 0, 0, 100);
            enableNightFearCaps = b.comment("Limit natural fear by current night (major events may exceed slightly)")
                    .define("enableNightFearCaps", true);
            // The seven caps are normalized to 0..1 and rise by default from 0.25 on night 1 to
            // 1.00 on night 7. Each one is validated alone, so this spec does not keep them in
            // ascending order.
            night1FearCap = b.defineInRange("night1FearCap", 0.25, 0.0, 1.0);
            night2FearCap = b.defineInRange("night2FearCap", 0.35, 0.0, 1.0);
            night3FearCap = b.defineInRange("night3FearCap", 0.50, 0.0, 1.0);
            night4FearCap = b.defineInRange("night4FearCap", 0.65, 0.0, 1.0);
            night5FearCap = b.defineInRange("night5FearCap", 0.80, 0.0, 1.0);
            night6FearCap = b.defineInRange("night6FearCap", 0.95, 0.0, 1.0);
            night7FearCap = b.defineInRange("night7FearCap", 1.00, 0.0, 1.0);
            // Gains are scaled by 0.6 by default; the range 0.0–2.0 allows switching gains off
            // entirely with 0 or doubling them with 2.0.
            fearIncreaseMultiplier = b.comment("Multiplier on positive event fear gains")
                    .defineInRange("fearIncreaseMultiplier", 0.6, 0.0, 2.0);
            dayFearDecayMultiplier = b.comment("Multiplier on daytime per-tick decay (weather/cave modify further)")
                    .defineInRange("dayFearDecayMultiplier", 0.2, 0.0, 2.0);
            nightFearDecayMultiplier = b.comment("Multiplier on night per-tick decay (almost none by default)")
                    .defineInRange("nightFearDecayMultiplier", 0.02, 0.0, 2.0);
            // 2400 ticks by default, bounded by one full 24000-tick span, so the delay can never
            // exceed a whole day-night cycle.
            dayFearDecayDelayTicks = b.comment("After sunrise, wait this many ticks before fear starts decreasing")
                    .defineInRange("dayFearDecayDelayTicks", 2400, 0, 24000);
            minimumFearAfterMajorEvent = b.comment("Major events leave psychological residue (normalized floor)")
                    .defineInRange("minimumFearAfterMajorEvent", 0.15, 0.0, 1.0);
            // By the key's own description this is normalized fear per tick. At the 0.001 upper
            // bound, 1000 ticks would remove the whole 0..1 range, while 0.000006 over 10000 ticks
            // removes 0.06.
            dayFearDecayPerTick = b.comment("Normalized fear removed per tick during day (~5-12% per MC day at default)")
                    .defineInRange("dayFearDecayPerTick", 0.000006, 0.0, 0.001);
            // The night rate defaults to one sixth of the day rate (0.000001 against 0.000006) and
            // shares the same 0.0–0.001 bounds.
            nightFearDecayPerTick = b.defineInRange("nightFearDecayPerTick", 0.000001, 0.0, 0.001);
            eventAftermathDecayBlockedTicks = b.comment("Ticks after a major event where decay is blocked")
                    .defineInRange("eventAftermathDecayBlockedTicks", 1200, 0, 24000);
            b.pop();

            b.comment("Rare psychological scares during daylight").push("daytime_scares");
            enableDaytimeScares = b.define("enableDaytimeScares", true);
            // Ranges 1..7, matching the seven per-night cooldown keys below.
            daytimeScareMinNight = b.comment("Almost no daytime scares before this night")
                    .defineInRange("daytimeScareMinNight", 2, 1, 7);
            // The key is still defined so it stays in the file and in the spec, even though its
            // own comment points the runtime at the per-night values.
            daytimeScareCooldownTicks = b.comment("Legacy/default daytime cooldown. Runtime uses the per-night cooldown values below.")
                    .defineInRange("daytimeScareCooldownTicks", 6000, 600, 24000);
            daytimeScareChance = b.comment("Per eligible tick chance when HorrorDirector allows")
                    .defineInRange("daytimeScareChance", 0.015, 0.0, 1.0);
            // The per-night cooldowns shrink by default from 12000 ticks on night 1 to 3000 on
            // night 7, and each has a floor of 600 ticks; as with the fear caps, their order is
            // not enforced between keys.
            daytimeScareCooldownNight1 = b.defineInRange("daytimeScareCooldownNight1", 12000, 600, 24000);
            daytimeScareCooldownNight2 = b.defineInRange("daytimeScareCooldownNight2", 9000, 600, 24000);
            daytimeScareCooldownNight3 = b.defineInRange("daytimeScareCooldownNight3", 7000, 600, 24000);
            daytimeScareCooldownNight4 = b.defineInRange("daytimeScareCooldownNight4", 6000, 600, 24000);
            daytimeScareCooldownNight5 = b.defineInRange("daytimeScareCooldownNight5", 5000, 600, 24000);
            daytimeScareCooldownNight6 = b.defineInRange("daytimeScareCooldownNight6", 4000, 600, 24000);
            daytimeScareCooldownNight7 = b.defineInRange("daytimeScareCooldownNight7", 3000, 600, 24000);
            b.pop();

            b.comment("Rare ambient events").push("events");
            // 0.012 by default; note that logLoadedValues prints this with two decimals, so the
            // log shows 0.01.
            rareEventChance = b.comment("Per-eligible-tick chance a supplemental rare event fires (pulse scheduler is separate)")
                    .defineInRange("rareEventChance", 0.012, 0.0, 1.0);
            // The lower bound of 20 ticks keeps at least that gap between supplemental events
            // whatever the file says.
            eventCooldownTicks = b.comment("Minimum ticks between supplemental rare events per player")
                    .defineInRange("eventCooldownTicks", 3600, 20, 24000);
            b.pop();

            b.comment("False Chunk Fall hallucination (major daytime event)").push("false_chunk_fall");
            enableFalseChunkFall = b.comment("Enable the False Chunk Fall major hallucination event")
                    .define("enableFalseChunkFall", true);
            // Counted in whole days from 1 to 30, unlike most other cooldowns in this spec, which
            // are in ticks.
            falseChunkFallCooldownDays = b.comment("Minimum Minecraft days between natural triggers per player")
                    .defineInRange("falseChunkFallCooldownDays", 2, 1, 30);
            // Applied per eligible second, not per tick; at 0.00008, 1200 eligible seconds give
            // about 0.096 expected triggers.
            falseChunkFallNaturalChance = b.comment("Per-eligible-second chance of a natural trigger (very low)")
                    .defineInRange("falseChunkFallNaturalChance", 0.00008, 0.0, 1.0);
            // Bounded to 3..16 blocks; the removed area grows with the square of this radius, so
            // 16 covers roughly four times the area of 8.
            falseChunkFallRadius = b.comment("Horizontal radius of temporary terrain removal")
                    .defineInRange("falseChunkFallRadius", 8, 3, 16);
            // Bounded to 64..250, so the sky-fall phase always starts at or above Y 64.
            falseChunkFallHighTeleportY = b.comment("Y level for the sky-fall phase")
                    .defineInRange("falseChunkFallHighTeleportY", 240, 64, 250);
            // 80 ticks by default; the fade key below is separate, so total dark-screen time is
            // this plus whatever fade handling the overlay adds.
            falseChunkFallBlackoutTicks = b.comment("Ticks the screen stays fully black during restore")
                    .defineInRange("falseChunkFallBlackoutTicks", 80, 20, 200);
            falseChunkFallRestoreTerrain = b.comment("Restore snapshotted blocks after the event (must stay true for safety)")
                    .define("falseChunkFallRestoreTerrain", true);
            falseChunkFallBlackoutFadeTicks = b.comment("Fade-in and fade-out duration for the blackout overlay")
                    .defineInRange("falseChunkFallBlackoutFadeTicks", 20, 5, 60);
            b.pop();

            b.comment("Window Neck Lunge — scripted home window scare").push("window_neck_lunge");
            // This section follows the same pattern as the daytime scares: toggle, minimum night,
            // cooldown and chance, plus damage and glass-restore options.
            enableWindowNeckLunge = b.define("enableWindowNeckLunge", true);
            windowNeckLungeMinNight = b.defineInRange("windowNeckLungeMinNight", 3, 1, 7);
            windowNeckLungeCooldownTicks = b.defineInRange("windowNeckLungeCooldownTicks", 12000, 600, 24000);
            windowNeckLungeChance = b.defineInRange("windowNeckLungeChance", 0.015, 0.0, 1.0);
            // A double from 0.0 to 20.0, with 6.0 as the default.
            windowNeckLungeDamage = b.defineInRange("windowNeckLungeDamage", 6.0, 0.0, 20.0);
            // Defaults to false, unlike the terrain-restore flag of the false chunk fall, which
            // defaults to true.
            windowNeckLungeRestoreGlass = b.define("windowNeckLungeRestoreGlass", false);
            // Measured in ticks, 20..24000, with 1200 as the default.
            windowNeckLungeRestoreGlassDelayTicks = b.defineInRange("windowNeckLungeRestoreGlassDelayTicks", 1200, 20, 24000);
            b.pop();

            b.comment(
                    "Night cycle — dawn escalation and final night",
                    "WARNING: finalNightEnabled permanently destroys blocks around players",
                    "at the end of each cycle (bedrock/barrier are skipped). Back up your world.",
                    "Test on a copy before enabling on a survival save."
            ).push("night_cycle");
            // Bounded to 1..31 nights, and defaults to 7, matching the seven per-night cap and
            // cooldown keys used elsewhere in this spec.
            totalNights = b.comment("Nights before the final-night event fires (default 7)")
                    .defineInRange("totalNights", 7, 1, 31);
            finalNightEnabled = b.comment(
                    "When true, reaching totalNights destroys blocks near each player,",
                    "kills them, and shows the second-chance title. PERMANENT world edits."
            ).define("finalNightEnabled", true);
            // With the default of 7 added days, a 7-night cycle that reaches its end continues as
            // 14 nights instead of ending.
            secondChanceEnabled = b.comment("When true, extend the cycle by secondChanceDays instead of ending")
                    .define("secondChanceEnabled", true);
            secondChanceDays = b.comment("Extra nights added to the cycle after each final-night event")
                    .defineInRange("secondChanceDays", 7, 1, 31);
            // Sphere radius, bounded 4..64; the volume grows with the cube of the radius, so the
            // default 16 clears about 64 times the volume of radius 4.
            finalNightDestroyRadius = b.comment("Spherical radius (blocks) cleared to air around each player on final night")
                    .defineInRange("finalNightDestroyRadius", 16, 4, 64);
            b.pop();

            b.comment(
                    "Custom day/night length pacing (overworld only)",
                    "Day runs slightly faster; WHISPERS night hours run slightly slower.",
                    "Uses smooth accumulator — no time teleporting."
            ).push("time");
            enableCustomTimePacing = b.comment("Enable custom time pacing on the overworld")
                    .define("enableCustomTimePacing", true);
            // Default 1.2 means, per the key's comment, 20% faster than vanilla, so 1000 ticks
            // advance the day phase as 1200 vanilla ticks would.
            dayTimeMultiplier = b.comment("Time speed during day phase (1.0 = vanilla; 1.2 = 20% faster)")
                    .defineInRange("dayTimeMultiplier", 1.2, 0.5, 2.0);
            nightTimeMultiplier = b.comment("Time speed during WHISPERS night hours (1.0 = vanilla; 0.8 = 20% slower)")
                    .defineInRange("nightTimeMultiplier", 0.8, 0.5, 2.0);
            // Because the minimum is capped at 1.0 and the maximum (next key) starts at 1.0, any
            // valid file keeps min ≤ max. The day and night multipliers range over 0.5–2.0 and can
            // still fall outside that pair; for example, night 0.8 sits below a minimum raised to
            // 1.0.
            minTimeMultiplier = b.comment("Safety clamp for multipliers (commands and config)")
                    .defineInRange("minTimeMultiplier", 0.5, 0.1, 1.0);
            maxTimeMultiplier = b.defineInRange("maxTimeMultiplier", 2.0, 1.0, 3.0);
            // Defaults to true; the pause condition, as its comment says, is any single sleeping
            // player, not all of them.
            pauseTimePacingDuringSleep = b.comment("Pause time pacing while any player is sleeping")
                    .define("pauseTimePacingDuringSleep", true);
            b.pop();

            b.comment("Co-op / multiplayer horror coordination (2–4 players recommended)").push("multiplayer");
            // Defaults to off, so single-player and small setups do not get global event
            // coordination unless they turn it on.
            enableCoopMode = b.comment("Coordinate major events globally (recommended for 2+ player servers only)")
                    .define("enableCoopMode", false);
            // A tuning hint only, bounded 1..16.
            maxSupportedPlayers = b.comment("Soft cap for coop tuning (does not kick players)")
                    .defineInRange("maxSupportedPlayers", 4, 1, 16);
            globalMajorEventCooldownTicks = b.comment("Ticks between global major events when coop mode is on")
                    .defineInRange("globalMajorEventCooldownTicks", 6000, 600, 24000);
            // Its upper bound is 48000 ticks, twice that of the global cooldown, so a single
            // player's gap can be set longer than the global one.
            perPlayerMajorCooldownTicks = b.comment("Minimum ticks before the same player can be major-target again")
                    .defineInRange("perPlayerMajorCooldownTicks", 6000, 600, 48000);
            preferIsolatedPlayers = b.comment("Prefer targeting players far from others")
                    .define("preferIsolatedPlayers", true);
            groupRadius = b.comment("Players within this block radius count as one local group")
                    .defineInRange("groupRadius", 32, 8, 128);
            // Still defined as a key, although its own comment describes the behaviour as fixed.
            shareNightProgression = b.comment("Night counter is world-global (always true in current design)")
                    .define("shareNightProgression", true);
            perPlayerFear = b.comment("Each player tracks their own fear level")
                    .define("perPlayerFear", true);
            allowGroupJumpscares = b.comment("Allow group-visible scares when players are close (Night 6+)")
                    .define("allowGroupJumpscares", true);
            // A fraction of the triggering gain, so a 0.2 gain at the default 0.35 gives nearby
            // players 0.07.
            nearbyFearSpreadRatio = b.comment("Fraction of event fear gain applied to nearby players in group radius")
                    .defineInRange("nearbyFearSpreadRatio", 0.35, 0.0, 1.0);
            b.pop();
        }
    }

    /** Logs a few key scheduling values. */
    public static void logLoadedValues() {
        // Reads the two config values through get(), so the log reflects the file as loaded at
        // call time, while the other four numbers come from the fixed constants of the event
        // settings classes. %.2f rounds the chance, and %d expects integer values for the ticks
        // and constants; a wrong type would make String.format throw instead of logging.
        WhispersDebug.freq(String.format(
                "Config loaded: rareEventChance=%.2f, eventCooldownTicks=%d, rareTickInterval=%d, globalCooldownTicks=%d, pulseRange=%d-%d",
                SERVER.rareEventChance.get(),
                SERVER.eventCooldownTicks.get(),
                RareEventSettings.TICK_INTERVAL,
                RareEventSettings.GLOBAL_COOLDOWN,
                HorrorPulseSettings.PULSE_MIN_TICKS,
                HorrorPulseSettings.PULSE_MAX_TICKS));
    }
}
