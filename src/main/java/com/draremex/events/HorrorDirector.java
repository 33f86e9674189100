package com.draremex.events;

import com.draremex.coop.CoopHorrorDirector;
import com.draremex.debug.WhispersDebug;
import com.draremex.fear.FearManager;
import com.draremex.nightsystem.NightManager;
import com.draremex.nightsystem.NightPhase;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.world.server.ServerWorld;

/**
 * Coordinates overall pacing — which intensity phase is active per player.
 *
 *   SILENCE → UNEASY → BUILDUP → EVENT → AFTERMATH → SILENCE → ...
 *
 * Rules:
 *   - Major events may only start from BUILDUP / EVENT windows once cooldowns have passed
 *   - Ending a major event forces an AFTERMATH recovery phase
 *   - Night 5+ and higher fear compress phase timings
 *
 * State is keyed by the player UUID — every player gets an independent rhythm.
 * While a major event is active the player stays in EVENT until it ends or times out.
 */
public final class HorrorDirector {

    // ---- Intensity state ----
    public enum Intensity { SILENCE, UNEASY, BUILDUP, EVENT, AFTERMATH }

    // ---- Timing presets (ticks at 20 TPS) ----
    private static final int SILENCE_MIN     = 600;
    private static final int SILENCE_VAR     = 900;
    private static final int UNEASY_MIN      = 400;
    private static final int UNEASY_VAR      = 800;
    private static final int BUILDUP_MIN     = 200;
    private static final int BUILDUP_VAR     = 400;
    /** Length of a scheduled EVENT phase. */
    private static final int EVENT_WINDOW    = 600;
    private static final int AFTERMATH_MIN   = 1200;
    private static final int AFTERMATH_VAR   = 2400;

    // ---- Major event cooldowns (ticks) ----
    /** Global cooldown between ANY two major events for the same player. */
    private static final long GLOBAL_MAJOR_COOLDOWN = 6000L;
    /** Shorter global cooldown used from night 5 on. */
    private static final long GLOBAL_MAJOR_COOLDOWN_N5 = 3600L;
    /** Same-type cooldown to avoid repeating the same event too often. */
    private static final long TYPE_COOLDOWN  = 9000L;

    public enum MajorEvent {
        PILGRIM(1200),
        CAVE_STALKER(1300),
        TUNNEL_WATCHER(400),
        HOME_INVASION(400),
        REAL_WATCHER(600),
        CHASE_ILLUSION(400),
        WINDOW_STARE(300),
        DOOR_EVENT(300),
        FALSE_CHUNK_FALL(600),
        WINDOW_NECK_LUNGE(80);

        /** Tick budget after which an active major is auto-released. */
        public final int maxTicks;
        MajorEvent(int maxTicks) { this.maxTicks = maxTicks; }
    }

    // ---- Per-player state ----
    private static final class State {
        Intensity intensity = Intensity.SILENCE;
        /** Tick at which the current phase expires (used for phase transitions). */
        long phaseEndTick;
        /** Whether a phase actually exists (we start dormant). */
        boolean phaseStarted;
        /** Active major event — NULL idle, non-null busy. */
        MajorEvent activeMajor;
        /** Tick when the active major started. Used for timeout auto-release. */
        long activeMajorStart;
        /** Last game tick a major event ended (far in the past to start unlocked). */
        long lastMajorEndTick = Long.MIN_VALUE / 4;
        /** Per-type last end tick. */
        final Map<MajorEvent, Long> lastByType = new EnumMap<>(MajorEvent.class);
        /** TEST MODE: next major spawn bypasses gates */
        boolean forceNextMajor;
    }

    /**
     * There is one entry per player, created lazily by any query (even read-only ones). It is
     * removed only by forget and replaced by reset.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    private HorrorDirector() { }

    /** Release a player's state on disconnect. */
    public static void forget(UUID player) { STATES.remove(player); CoopHorrorDirector.forget(player); }

    private static State state(UUID id) { return STATES.computeIfAbsent(id, k -> new State()); }

    // ---- Tick + transitions ----

    public static void tick(ServerWorld world, ServerPlayerEntity player, long now) {
        State s = state(player.func_110124_au());

        // Safety: auto-release major events that have exceeded their max tick budget,
        // so a player can never stay stuck in EVENT state.
        if (s.activeMajor != null && now - s.activeMajorStart > s.activeMajor.maxTicks) {
            MajorEvent timedOut = s.activeMajor;
            WhispersDebug.freq("HorrorDirector auto-release major=" + timedOut
                    + " player=" + player.func_200200_C_().getString() + " (timeout)");
            // endMajor forces AFTERMATH and records both cooldowns; returning skips every other
            // transition this tick.
            endMajor(world, player, timedOut, "timeout");
            return;
        }

        // Day gate — no transitions outside active night phases
        NightPhase phase = NightManager.getPhase(world);
        // Outside an active night the rhythm resets only when no major is in flight. An active
        // major keeps its state and is still released by the timeout above.
        if (!phase.isActive()) {
            // Reset so the night starts fresh
            if (s.activeMajor == null) {
                s.intensity = Intensity.SILENCE;
                s.phaseStarted = false;
                // Clearing the force flag here means a primed force never carries over into the
                // next night.
                s.forceNextMajor = false;
            }
            return;
        }

        // If a major event is in flight we sit on EVENT until cleared.
        if (s.activeMajor != null) {
            s.intensity = Intensity.EVENT;
            return;
        }

        // Initialize phase on first active tick
        if (!s.phaseStarted) {
            // The first active tick re-enters the current intensity with a fresh duration. After a
            // day reset that is SILENCE.
            enterPhase(s, s.intensity, world, phase, now, player);
            return;
        }

        // Check if current phase has expired
        if (now < s.phaseEndTick) return;

        // Advance to next intensity. Rules:
        //   SILENCE  → UNEASY   (ramp up)
        //   UNEASY   → BUILDUP
        //   BUILDUP  → EVENT
        //   EVENT    → AFTERMATH
        //   AFTERMATH→ SILENCE  (recovery)
        // AFTERMATH always returns to SILENCE — we don't auto-spiral into repeated EVENTs.
        advance(s, world, phase, now, player);
    }

    /**
     * Reaching EVENT here opens a timed window without a major. canStartMajor accepts BUILDUP and
     * EVENT, so either window allows a major to begin.
     */
    private static void advance(State s, ServerWorld world, NightPhase phase, long now, ServerPlayerEntity player) {
        switch (s.intensity) {
            case SILENCE:  enterPhase(s, Intensity.UNEASY,    world, phase, now, player); break;
            case UNEASY:   enterPhase(s, Intensity.BUILDUP,   world, phase, now, player); break;
            case BUILDUP:  enterPhase(s, Intensity.EVENT,     world, phase, now, player); break;
            case EVENT:    enterPhase(s, Intensity.AFTERMATH, world, phase, now, player); break;
            case AFTERMATH: default:
                enterPhase(s, Intensity.SILENCE, world, phase, now, player); break;
        }
    }

    private static void enterPhase(State s, Intensity next, ServerWorld world, NightPhase phase, long now, ServerPlayerEntity player) {
        s.intensity = next;
        s.phaseStarted = true;
        double scale = phaseScale(phase, FearManager.get(player));
        int duration;
        switch (next) {
            case SILENCE:  duration = SILENCE_MIN  + world.field_73012_v.nextInt(SILENCE_VAR);  break;
            case UNEASY:   duration = UNEASY_MIN   + world.field_73012_v.nextInt(UNEASY_VAR);   break;
            case BUILDUP:  duration = BUILDUP_MIN  + world.field_73012_v.nextInt(BUILDUP_VAR);  break;
            case EVENT:    duration = EVENT_WINDOW;                                              break;
            case AFTERMATH: default:
                duration = AFTERMATH_MIN + world.field_73012_v.nextInt(AFTERMATH_VAR);
                break;
        }
        // There is a 20-tick floor. For example, BUILDUP is 200..599 ticks, and at scale 0.4 that
        // becomes 80..239 ticks.
        s.phaseEndTick = now + Math.max(20, (long) (duration * scale));
        WhispersDebug.freq(String.format("HorrorDirector state=%s player=%s for=%dt",
            next, player.func_200200_C_().getString(), s.phaseEndTick - now));
    }

    /**
     * Night levels 1–4 give 1.0, 0.93, 0.86 and 0.79; night 5 and later gives 0.55. Fear 0 leaves
     * the value unchanged and fear 100 multiplies it by 0.75. With fear in 0..100 the lowest
     * product is 0.55 × 0.75 ≈ 0.41, so the 0.4 floor only takes effect above fear ≈109.
     */
    private static double phaseScale(NightPhase phase, int fear) {
        double nightScale = phase.atLeast(5) ? 0.55 : (1.0 - 0.07 * (phase.level - 1));
        double fearScale = 1.0 - 0.25 * (fear / 100.0);
        return Math.max(0.4, nightScale * fearScale);
    }

    // ---- Public query + acquisition ----

    public static boolean isMajorActive(UUID player) { return state(player).activeMajor != null; }

    public static MajorEvent getActiveMajor(UUID player) { return state(player).activeMajor; }

    public static Intensity intensity(UUID player) { return state(player).intensity; }

    /**
     * True if the director allows a minor horror event at the current moment
     * (anything except SILENCE and active-major). Minor candidates use this to
     * gate themselves.
     */
    public static boolean allowsMinor(UUID player) {
        State s = state(player);
        return s.activeMajor == null && s.intensity != Intensity.SILENCE;
    }

    /**
     * Check whether the given major event may be started right now.
     * Respects intensity gate + cooldowns. Scaled by night phase: later nights
     * are slightly more permissive (3600 vs 6000 ticks between major events).
     */
    public static boolean canStartMajor(ServerWorld world, ServerPlayerEntity player, MajorEvent type) {
        State s = state(player.func_110124_au());

        // TEST: forced events bypass all gates
        if (s.forceNextMajor) return true;

        if (s.activeMajor != null) return false;
        // The coop check runs before the intensity gate.
        if (!CoopHorrorDirector.canStartGlobalMajor(world, player, type, false)) return false;
        if (s.intensity != Intensity.BUILDUP && s.intensity != Intensity.EVENT) return false;
        long now = world.func_82737_E();
        // With coop mode enabled, the per-player global cooldown is skipped; only the coop check
        // and the type cooldown apply.
        if (!CoopHorrorDirector.isEnabled()) {
            long globalCd = NightManager.getPhase(world).atLeast(5)
                    ? GLOBAL_MAJOR_COOLDOWN_N5 : GLOBAL_MAJOR_COOLDOWN;
            // lastMajorEndTick starts at Long.MIN_VALUE / 4, so this subtraction cannot overflow
            // and the first major is never held back.
            if (now - s.lastMajorEndTick < globalCd) return false;
        }
        Long lastType = s.lastByType.get(type);
        // The same-type cooldown of 9000 ticks applies in both coop and solo modes.
        return lastType == null || now - lastType >= TYPE_COOLDOWN;
    }

    /** Start a major event. Returns false if a different major is already in flight. */
    public static boolean beginMajor(ServerWorld world, ServerPlayerEntity player, MajorEvent type) {
        State s = state(player.func_110124_au());
        // Beginning the same type again succeeds and restarts its timeout clock. The cooldown
        // gates are not checked here; callers are expected to use canStartMajor first.
        if (s.activeMajor != null && s.activeMajor != type) return false;
        s.activeMajor = type;
        s.activeMajorStart = world.func_82737_E();
        s.intensity = Intensity.EVENT;
        s.phaseStarted = true;
        s.forceNextMajor = false;
        CoopHorrorDirector.onBeginMajor(world, player, type);
        WhispersDebug.freq(String.format("HorrorDirector beginMajor=%s player=%s",
            type, player.func_200200_C_().getString()));
        return true;
    }

    /** End the active major. Records last time and kicks a recovery phase. */
    public static void endMajor(ServerWorld world, ServerPlayerEntity player, MajorEvent type, String reason) {
        State s = state(player.func_110124_au());
        // A mismatched type is ignored. With no major active, the call still records cooldowns and
        // forces AFTERMATH.
        if (s.activeMajor != null && s.activeMajor != type) return;
        long now = world.func_82737_E();
        // Cooldowns are recorded before the coop director is notified.
        internalEndMajor(s, type, now);
        CoopHorrorDirector.onEndMajor(world, player, type);
        NightPhase phase = NightManager.getPhase(world);
        double scale = phaseScale(phase, FearManager.get(player));
        // Force an AFTERMATH phase — recovery is mandatory
        s.intensity = Intensity.AFTERMATH;
        s.phaseStarted = true;
        // This uses the same formula as enterPhase for AFTERMATH: 1200..3599 ticks times the
        // scale, with a minimum of 20.
        s.phaseEndTick = now + Math.max(20,
                (long) ((AFTERMATH_MIN + world.field_73012_v.nextInt(AFTERMATH_VAR)) * scale));
        WhispersDebug.freq(String.format("HorrorDirector endMajor=%s player=%s reason=%s -> AFTERMATH",
            type, player.func_200200_C_().getString(), reason));
    }

    private static void internalEndMajor(State s, MajorEvent type, long now) {
        s.activeMajor = null;
        s.lastMajorEndTick = now;
        // A null type updates only the global end tick.
        if (type != null) s.lastByType.put(type, now);
    }

    // ---- Debug ----

    /** Full reset for a player — clears state so the next tick starts fresh. */
    public static void reset(UUID player) { STATES.put(player, new State()); WhispersDebug.freq("HorrorDirector reset player=" + player); }

    /**
     * Human-readable status lines for debugging. Includes intensity,
     * active major, global cooldown remaining, per-type last-seen, and next
     * eligible major marker.
     */
    public static List<String> statusLines(ServerWorld world, ServerPlayerEntity player) {
        State s = state(player.func_110124_au());
        long now = world.func_82737_E();
        List<String> out = new ArrayList<>();
        // Seconds assume 20 TPS and are truncated, so 39 ticks shows as 1s.
        out.add("intensity=" + s.intensity + (s.phaseEndTick > now ? " ("
                + (s.phaseEndTick - now) / 20L + "s left)" : ""));
        out.add("activeMajor=" + (s.activeMajor == null ? "none"
                : s.activeMajor + " (" + (now - s.activeMajorStart) / 20L + "s elapsed)"));
        long globalCd = NightManager.getPhase(world).atLeast(5)
                ? GLOBAL_MAJOR_COOLDOWN_N5 : GLOBAL_MAJOR_COOLDOWN;
        long globalRemain = Math.max(0L, globalCd - (now - s.lastMajorEndTick));
        out.add("globalMajorCooldown=" + globalRemain / 20L + "s remaining");
        String nextMajor;
        if (s.activeMajor != null) nextMajor = "after current major ends";
        else if (s.intensity != Intensity.BUILDUP && s.intensity != Intensity.EVENT) nextMajor = "waiting for BUILDUP/EVENT window";
        else if (globalRemain > 0) nextMajor = "window open in " + globalRemain / 20L + "s (global cooldown)";
        else nextMajor = "eligible now";
        out.add("nextPossibleMajor=" + nextMajor);
        if (s.lastByType.isEmpty()) {
            out.add("recentMajors=none");
        } else {
            StringBuilder sb = new StringBuilder("recentMajors=");
            for (Map.Entry<MajorEvent, Long> e : s.lastByType.entrySet()) {
                sb.append(e.getKey()).append(":").append((now - e.getValue()) / 20L).append("s ago ");
            }
            out.add(sb.toString().trim());
        }
        out.add("night=" + NightManager.getPhase(world).level + " fear=" + FearManager.get(player));
        out.addAll(CoopHorrorDirector.statusLines(world));
        return out;
    }

    /** TEST MODE: force the NEXT major event to bypass all gating. */
    public static void primeForce(ServerWorld world, ServerPlayerEntity player) {
        // This clears the active major without recording an end tick or notifying the coop
        // director, then opens a 600-tick EVENT window.
        State s = state(player.func_110124_au());
        s.activeMajor = null;
        s.forceNextMajor = true;
        s.intensity = Intensity.EVENT;
        s.phaseStarted = true;
        s.phaseEndTick = world.func_82737_E() + EVENT_WINDOW;
        WhispersDebug.freq("HorrorDirector primeForce player=" + player.func_200200_C_().getString());
    }

    public static void cancelForce(UUID player) {
        // Uses get rather than state() so that cancelling never creates an entry.
        State s = STATES.get(player);
        if (s != null) s.forceNextMajor = false;
    }
}
