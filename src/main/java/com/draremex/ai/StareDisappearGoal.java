/*
 * Reacts when the target player stares at the watcher: it stops moving, faces the player and calls
 * WatcherSightUtil.tickStare on each tick until shouldVanish returns true. At that point the hunt
 * window is cancelled, a whisper plays, and vanishTimer starts a 12-tick countdown during which
 * func_75253_b keeps the goal running even if the stare ends. performDisappear then either moves
 * the watcher to an observation spot outside the player's view cone or vanishes it, and in both
 * cases it clears the watcher's sight records.
 */
package com.draremex.ai;

import com.draremex.debug.WhispersDebug;
import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;
import com.draremex.registry.ModSounds;
import com.draremex.util.RayTraceUtil;
import com.draremex.util.SoundUtil;
import com.draremex.util.WatcherPlacementUtil;
import com.draremex.util.WatcherSightUtil;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.entity.ai.goal.Goal;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;

/** Reacts to a player's stare by vanishing after a short delay. */
public class StareDisappearGoal extends WatcherGoal {
    /** Ticks between the vanish trigger and the actual disappearance. */
    private static final int VANISH_DELAY = 12;
    /**
     * -1 means no countdown; 0 or more means a vanish is pending, which overrides every other
     * check in func_75253_b and func_75246_d.
     */
    private int vanishTimer = -1;
    /**
     * Limits the candidate debug line to one per run of the goal.
     */
    private boolean loggedCandidate;

    public StareDisappearGoal(WatcherEntity watcher) {
        super(watcher);
        this.func_220684_a(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean func_75250_a() {
        if (!super.func_75250_a()) return false;
        PlayerEntity target = target();
        return target != null && WatcherSightUtil.isStaring(target, watcher);
    }

    @Override
    public boolean func_75253_b() {
        if (vanishTimer >= 0) {
            return true;
        }
        PlayerEntity target = target();
        return target != null && WatcherSightUtil.shouldContinueStare(target, watcher);
    }

    @Override
    public void func_75249_e() {
        vanishTimer = -1;
        loggedCandidate = false;
        watcher.func_70661_as().func_75499_g();
        watcher.recordAction("stare-reaction");
    }

    @Override
    public void func_75246_d() {
        if (vanishTimer >= 0) {
            // Pre-decrement gives 12 ticks from trigger to disappearance: 12 becomes 11 on the
            // next tick, and performDisappear runs on the tick it reaches 0.
            if (--vanishTimer <= 0) {
                performDisappear();
            }
            return;
        }

        PlayerEntity target = target();
        if (target == null) return;

        // Face the target and hold still while being stared at
        watcher.func_70671_ap().func_75651_a(target, 30.0f, 30.0f);
        watcher.func_70661_as().func_75499_g();
        // Keeps a DISAPPEAR state that was set earlier instead of overwriting it with STARE.
        if (watcher.getState() != WatcherState.DISAPPEAR) {
            watcher.setState(WatcherState.STARE);
        }

        // Here snap feeds only the debug lines below; the vanish decision comes from shouldVanish.
        WatcherSightUtil.StareDebug snap = WatcherSightUtil.tickStare(target, watcher);
        UUID playerId = target.func_110124_au();
        if (snap.candidate && !loggedCandidate) {
            loggedCandidate = true;
            WhispersDebug.stare(playerId, snap.candidateLog());
        } else if (!snap.candidate && WhispersDebug.isCategoryEnabled(playerId, "Stare")
                && watcher.field_70173_aa % 20 == 0) {
            WhispersDebug.stare(playerId, snap.candidateMissLog());
        }

        if (WatcherSightUtil.shouldVanish(target, watcher)) {
            watcher.cancelHuntWindow();
            WhispersDebug.stare(
                    playerId,
                    "vanish watcher=" + watcher.func_110124_au() + " reason=PLAYER_STARE"
            );
            watcher.setState(WatcherState.DISAPPEAR);
            SoundUtil.playAt(watcher.field_70170_p, watcher.func_233580_cy_(), ModSounds.WHISPER,
                    "whisper", SoundCategory.HOSTILE, 0.6f, 0.6f);
            // From here on, func_75253_b returns true regardless of the stare until the countdown
            // finishes.
            vanishTimer = VANISH_DELAY;
        }
    }

    @Override
    public void func_75251_c() {
        PlayerEntity target = target();
        if (target != null) {
            // resetStare runs for this watcher and player on every stop where a target exists,
            // whatever made the goal end.
            WatcherSightUtil.resetStare(watcher, target);
        }
        vanishTimer = -1;
        loggedCandidate = false;
    }

    private void performDisappear() {
        serverWorld().func_195598_a(ParticleTypes.field_197594_E,
                watcher.func_226277_ct_(), watcher.func_226278_cu_() + 1.0, watcher.func_226281_cx_(),
                25, 0.3, 0.7, 0.3, 0.02);

        PlayerEntity target = target();
        // The chance is compared with nextFloat in [0, 1), so e.g. 0.25 passes about one time in
        // four.
        if (phase().atLeast(5) && target != null
                && watcher.isHuntWindowActive() && rng().nextFloat() < WatcherBehaviorSettings.STARE_REPOSITION_CHANCE_N5) {
            if (repositionAfterStare(target)) {
                watcher.setState(WatcherState.WATCH);
                // Setting vanishTimer back to -1 ends the pending state, so func_75253_b returns
                // to the stare check.
                vanishTimer = -1;
                WatcherSightUtil.clearWatcher(watcher.func_110124_au());
                return;
            }
        }

        WatcherSightUtil.clearWatcher(watcher.func_110124_au());
        watcher.vanish();
    }

    private boolean repositionAfterStare(PlayerEntity target) {
        BlockPos pos = WatcherPlacementUtil.findObservationGround(serverWorld(), target, rng());
        if (pos == null) return false;
        Vector3d eye = WatcherPlacementUtil.eyeAt(pos);
        // Rejects a spot whose eye point lies inside the target's 40 view cone; a false return
        // makes performDisappear vanish the watcher instead.
        if (RayTraceUtil.isInViewCone(target, eye, 40.0)) return false;
        // Adding 0.5 centres the watcher on the block's x and z.
        watcher.func_70012_b(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5,
                watcher.field_70177_z, 0.0f);
        serverWorld().func_195598_a(ParticleTypes.field_197594_E,
                watcher.func_226277_ct_(), watcher.func_226278_cu_() + 1.0, watcher.func_226281_cx_(),
                12, 0.3, 0.7, 0.3, 0.02);
        watcher.recordAction("stare-reposition");
        return true;
    }
}
