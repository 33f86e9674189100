/*
 * Tracks the world's night counter from the time of day on each world tick, and starts the final
 * night once the count reaches the effective total. onWorldTick finds night and day edges by
 * comparing the current phase with the one saved on the previous tick. onEnterNight advances the
 * count at most once per day. startFinalNight passes a chain of gates before handing off to the
 * staged encounter or to FinalNightHandler. All counter state lives in the world's NightSavedData
 * and is shared across these calls.
 */
package com.draremex.nightsystem;

import com.draremex.config.WhispersConfig;
import com.draremex.debug.WhispersDebug;
import com.draremex.endgame.FinalWatcherEncounterManager;
import com.draremex.story.StoryObjectiveManager;
import com.draremex.time.WorldTimePhase;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.world.server.ServerWorld;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class NightCycleManager {

    private static final Logger LOG = LogManager.getLogger("WHISPERS");

    public static final int MAX_GAMEPLAY_PHASE = 7;

    private NightCycleManager() {}

    /**
     * This is the config total plus the bonus accumulated from second chances. With 7 configured
     * and one grant of 3 days, the cap becomes 10.
     */
    public static int getEffectiveTotalNights(ServerWorld world) {
        return WhispersConfig.SERVER.totalNights.get() + NightSavedData.get(world).getTotalNightsBonus();
    }

    public static void onWorldTick(ServerWorld world) {
        NightSavedData data = NightSavedData.get(world);
        long dayTime = world.func_72820_D();
        // The modulo keeps only the time within the current day before it is normalized.
        long phaseTime = WorldTimePhase.normalize(dayTime % 24000L);
        long prevPhaseTime = data.getLastPhaseTime();
        // A negative saved phase means no previous tick is recorded. This tick only seeds the
        // state and returns, so loading a world during night counts no entry.
        if (prevPhaseTime < 0) {
            data.setWasInWhispersNight(WorldTimePhase.isWhispersNight(phaseTime));
            data.setLastPhaseTime(phaseTime);
            return;
        }

        boolean inNight = WorldTimePhase.isWhispersNight(phaseTime);
        boolean wasNight = data.isWasInWhispersNight();
        if (inNight && !wasNight) {
            // A night entry that skippedWhispersNight judges to be a jump over the night is logged
            // but not counted.
            if (!WorldTimePhase.skippedWhispersNight(prevPhaseTime, phaseTime)) {
                // cycleDay is the number of whole days elapsed; for example, dayTime 50000 gives
                // day 2.
                onEnterNight(world, data, (int) (dayTime / 24000L));
            } else {
                WhispersDebug.freq("NightCounter skipped ENTER_NIGHT reason=sleep_or_time_skip");
            }
        } else if (!inNight && wasNight) {
            onEnterDay(world, data);
        }

        data.setWasInWhispersNight(inNight);
        data.setLastPhaseTime(phaseTime);
    }

    private static void onEnterNight(ServerWorld world, NightSavedData data, int cycleDay) {
        // A pending wake interruption consumes this entry: the flag is cleared and nothing is
        // counted.
        if (data.isIgnoreNextEnterNight()) {
            data.setIgnoreNextEnterNight(false);
            data.setWasInWhispersNight(true);
            LOG.info("[WHISPERS] NightCounter WAKE_INTERRUPTED no_increment=true");
            LOG.info("[WHISPERS] NightCounter ignored reason=monster_wakeup");
            return;
        }
        // A second night entry within the same cycleDay is not counted.
        if (data.getLastCountedDay() == cycleDay) {
            return;
        }
        data.setLastCountedDay(cycleDay);

        int before = data.getNightCount();
        int cap = getEffectiveTotalNights(world);
        // A count of 0 or below restarts at 1. When next would exceed the cap, the count stays
        // unchanged, so it never passes the effective total.
        int next = before <= 0 ? 1 : before + 1;
        if (next > cap) {
            return;
        }

        data.setNightCount(next);
        data.setActive(true);
        LOG.info("[WHISPERS] NightCounter transition ENTER_NIGHT night={}", next);
        logNightStart(next);
        WhispersDebug.freq("Night changed old=" + before + " new=" + next + " reason=enter_night");
        WhispersDebug.night(next);
        StoryObjectiveManager.onNightStart(world, next, cap);

        if (next >= cap) {
            startFinalNight(world, false);
        } else {
            NightTitleNotifier.broadcastNightStart(world, next);
        }
    }

    private static void onEnterDay(ServerWorld world, NightSavedData data) {
        int completed = data.getNightCount();
        data.setActive(false);
        LOG.info("[WHISPERS] NightCounter transition ENTER_DAY completedNight={} increment=false", completed);
        LOG.info("[WHISPERS] NightCounter ENTER_DAY completedNight={} increment=false", completed);
        WhispersDebug.freq("Night completed night=" + completed);
    }

    public static void onMonsterWakeInterrupt(ServerWorld world) {
        NightSavedData data = NightSavedData.get(world);
        data.setIgnoreNextEnterNight(true);
        LOG.info("[WHISPERS] NightCounter WAKE_INTERRUPTED no_increment=true");
    }

    public static void logNightStart(int night) {
        LOG.info("[WHISPERS] Night started: {}", night);
    }

    public static void startFinalNight(ServerWorld world, boolean force) {
        NightSavedData data = NightSavedData.get(world);
        int night = data.getNightCount();
        int effectiveTotal = getEffectiveTotalNights(world);
        // Without force, the final night runs once per effective total. A second chance raises the
        // total and so allows another run.
        if (!force && data.getLastFinalNightTriggeredTotal() == effectiveTotal) {
            WhispersDebug.freq("Final night skipped reason=alreadyTriggered total=" + effectiveTotal);
            return;
        }

        boolean enabled = WhispersConfig.SERVER.finalNightEnabled.get();
        // When the final night is disabled and not forced, players get the ordinary night title
        // and the triggered total is left unchanged.
        if (!enabled && !force) {
            LOG.info("[WHISPERS] Final night skipped (finalNightEnabled=false) night={}", night);
            NightTitleNotifier.broadcastNightStart(world, night);
            return;
        }

        // The total is recorded before the remaining gates, so the early exits below still count
        // as the final night having run for this total.
        data.setLastFinalNightTriggeredTotal(effectiveTotal);
        data.setFinalNightActive(true);
        LOG.info("[WHISPERS] Final night started currentNight={} totalNights={} force={}", night, effectiveTotal, force);
        WhispersDebug.freq("Final night started night=" + night + " totalNights=" + effectiveTotal);

        if (!force && StoryObjectiveManager.allOnlinePlayersResolved(world)) {
            data.setFinalNightActive(false);
            LOG.info("[WHISPERS] Final night skipped: all online players already resolved the story deadline.");
            return;
        }

        // When the staged encounter starts, it takes over: finalNightActive stays true here and no
        // second chance is granted.
        if (FinalWatcherEncounterManager.startFinalNight(world, force)) {
            LOG.info("[WHISPERS] Final night staged encounter started; legacy destruction deferred.");
            return;
        }

        FinalNightHandler.execute(world);

        // With second chance off and no force, the cycle ends at the current total; a forced run
        // always extends it.
        if (!WhispersConfig.SERVER.secondChanceEnabled.get() && !force) {
            data.setFinalNightActive(false);
            LOG.info("[WHISPERS] Final night complete secondChanceEnabled=false — cycle not extended");
            return;
        }

        grantSecondChance(world, data);
    }

    public static void showSecondChanceTitle(ServerPlayerEntity player) {
        FinalNightHandler.sendSecondChanceTitle(player);
        FinalNightHandler.sendSecondChanceChat(player);
    }

    /**
     * Adds secondChanceDays to the bonus, which raises the effective total. With a total of 7 and
     * 3 days, the next final night comes at night 10.
     */
    public static void grantSecondChance(ServerWorld world, NightSavedData data) {
        int extension = WhispersConfig.SERVER.secondChanceDays.get();
        data.setTotalNightsBonus(data.getTotalNightsBonus() + extension);
        data.setFinalNightActive(false);
        int newTotal = getEffectiveTotalNights(world);
        LOG.info("[WHISPERS] Second chance granted: +{} nights effectiveTotal={} currentNight={}",
                extension, newTotal, data.getNightCount());
        WhispersDebug.freq("Second chance granted extension=+" + extension + " effectiveTotalNights=" + newTotal);
    }

    /**
     * Raises a lower count to the cap and never lowers a higher one. It then starts the final
     * night with force, which bypasses the already-triggered, disabled, all-resolved and
     * second-chance-off gates.
     */
    public static void forceFinalNight(ServerWorld world) {
        NightSavedData data = NightSavedData.get(world);
        int cap = getEffectiveTotalNights(world);
        if (data.getNightCount() < cap) {
            data.setNightCount(cap);
        }
        startFinalNight(world, true);
    }
}
