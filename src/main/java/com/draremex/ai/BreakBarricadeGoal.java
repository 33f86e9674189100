/*
 * Lets the watcher, in the home-pressure phase, break one barricade block in front of it when it
 * cannot reach a target 2 to 24 blocks away. func_75250_a rules out a clear path first, then
 * checks the foot and eye cells toward the target and keeps the first that blocks motion and
 * passes BlockBreakRules. func_75246_d holds still facing that block, plays effects every 6 ticks
 * and removes it after 30 if still valid, stamping lastBreakTick for a 100-tick cooldown. Both
 * func_75253_b and func_75246_d recheck the path and drop the attempt once it is clear.
 */
package com.draremex.ai;

import com.draremex.debug.WhispersDebug;
import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;
import com.draremex.util.BlockBreakRules;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.block.BlockState;
import net.minecraft.entity.ai.goal.Goal;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.particles.BlockParticleData;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.pathfinding.Path;
import net.minecraft.util.Direction;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;

/**
 * Breaks whitelisted barricades in the home pressure phase. Not triggered on
 * every movement obstacle — requires an obvious obstruction in the front shell
 * (foot- or eye-level).
 */
public class BreakBarricadeGoal extends WatcherGoal {

    /**
     * Ticks of hitting before the block is removed; func_75253_b stops once progress reaches it.
     */
    private static final int BREAK_WINDUP = 30;
    /**
     * Minimum game-time ticks between a completed break and the next start.
     */
    private static final int BREAK_COOLDOWN = 100;

    private BlockPos breakPos;
    private int progress;
    /**
     * Long.MIN_VALUE marks that no block has been broken yet.
     */
    private long lastBreakTick = Long.MIN_VALUE;

    public BreakBarricadeGoal(WatcherEntity watcher) {
        super(watcher);
        this.func_220684_a(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean func_75250_a() {
        if (!super.func_75250_a()) return false;
        if (!isHomePressurePhase()) return false;
        PlayerEntity target = target();
        if (target == null) return false;

        double dist = distanceTo(target);
        // Closer than 2 or farther than 24 blocks never starts a break.
        if (dist < 2.0 || dist > 24.0) return false;

        long now = watcher.field_70170_p.func_82737_E();
        // No cooldown before the first break; the subtraction would overflow.
        if (lastBreakTick != Long.MIN_VALUE && now - lastBreakTick < BREAK_COOLDOWN) return false;

        // Breaking is a last resort: any clear route, or no whitelisted block in front, rules it
        // out before a cell is chosen.
        if (isPathClear(target)) {
            logPathClear(target);
            return false;
        }

        breakPos = findObstructingBarricade(target);
        return breakPos != null;
    }

    @Override
    public boolean func_75253_b() {
        if (breakPos == null || !isHomePressurePhase()) return false;
        // At full windup the break has already been resolved in func_75246_d, which also nulls
        // breakPos.
        if (progress >= BREAK_WINDUP) return false;

        PlayerEntity target = target();
        if (target == null) return false;
        if (isPathClear(target)) {
            logPathClear(target);
            return false;
        }

        BlockState state = watcher.field_70170_p.func_180495_p(breakPos);
        // Re-read every tick, so a block replaced or removed during the windup ends the attempt.
        if (!stillValidBarricade(breakPos, state)) {
            logAi("break: aborted — front block " + breakPos + " no longer a valid barricade");
            return false;
        }
        return true;
    }

    @Override
    public void func_75249_e() {
        progress = 0;
        watcher.func_70661_as().func_75499_g();
        watcher.setState(WatcherState.BREAK);
        watcher.recordAction("break-barricade");
        logAi("break: reason broken pending — target front block " + breakPos);
    }

    @Override
    public void func_75246_d() {
        if (breakPos == null) return;

        PlayerEntity target = target();
        // A path that clears mid-windup nulls breakPos, so func_75253_b fails next and nothing is
        // broken.
        if (target != null && isPathClear(target)) {
            logPathClear(target);
            breakPos = null;
            return;
        }

        watcher.func_70661_as().func_75499_g();
        watcher.func_70671_ap().func_75650_a(breakPos.func_177958_n() + 0.5,
                breakPos.func_177956_o() + 0.5, breakPos.func_177952_p() + 0.5, 30.0F, 30.0F);

        progress++;
        // With a 30-tick windup, sound and particles play at progress 6, 12, 18, 24 and 30.
        if (progress % 6 == 0) {
            BlockState state = watcher.field_70170_p.func_180495_p(breakPos);
            watcher.field_70170_p.func_184133_a(null, breakPos,
                    SoundEvents.field_187889_gU, SoundCategory.HOSTILE, 0.6F, 0.8F);
            serverWorld().func_195598_a(
                    new BlockParticleData(ParticleTypes.field_197611_d, state),
                    breakPos.func_177958_n() + 0.5, breakPos.func_177956_o() + 0.5,
                    breakPos.func_177952_p() + 0.5, 6, 0.2, 0.2, 0.2, 0.0);
        }

        if (progress >= BREAK_WINDUP) {
            BlockState state = watcher.field_70170_p.func_180495_p(breakPos);
            // Final check at the moment of breaking, since the block may have changed between the
            // last func_75253_b call and now.
            if (stillValidBarricade(breakPos, state)) {
                logAi("break: reason broken — " + state.func_177230_c().getRegistryName()
                        + " at " + breakPos);
                watcher.field_70170_p.func_175655_b(breakPos, false);
                // The cooldown starts only after a real break; a rejected attempt may start again
                // at once.
                lastBreakTick = watcher.field_70170_p.func_82737_E();
            } else {
                logAi("break: reason rejected — block at " + breakPos + " changed before break completed");
            }
            breakPos = null;
        }
    }

    @Override
    public void func_75251_c() {
        breakPos = null;
        progress = 0;
        // Only a BREAK state is reset, so a state set by another goal is left alone.
        if (watcher.getState() == WatcherState.BREAK) {
            watcher.setState(WatcherState.IDLE);
        }
    }

    /**
     * Front shell around the watcher: feet-level and eye-level in the facing
     * direction (excluding support below). Only called after the navigation
     * check found the approach blocked.
     */
    @Nullable
    private BlockPos findObstructingBarricade(PlayerEntity target) {
        // facing is the horizontal direction toward the target; feet is the neighbouring cell that
        // way at the watcher's height, and head is one block above it.
        Direction facing = facingToward(target);
        BlockPos self = watcher.func_233580_cy_();
        BlockPos feet = self.func_177972_a(facing);
        BlockPos head = feet.func_177984_a();
        BlockPos under = self.func_177977_b();

        logFrontBlock(feet, "foot-level");
        logFrontBlock(head, "eye-level");

        return chooseBarricade(feet, head, under);
    }

    @Nullable
    private BlockPos chooseBarricade(BlockPos feet, BlockPos head, BlockPos under) {
        // A cell equal to the one under the watcher is skipped; foot level is tried before eye
        // level and wins if both qualify.
        if (!feet.equals(under)) {
            BlockPos footPick = validateFrontCell(feet, "foot-level");
            if (footPick != null) return footPick;
        }
        if (!head.equals(under)) {
            return validateFrontCell(head, "eye-level");
        }
        return null;
    }

    @Nullable
    private BlockPos validateFrontCell(BlockPos pos, String label) {
        BlockState state = watcher.field_70170_p.func_180495_p(pos);
        // Blocks that do not block motion are not obstructions, so they get no verdict and no log
        // line.
        if (!state.func_185904_a().func_76230_c()) {
            return null;
        }
        BlockBreakRules.Verdict verdict = BlockBreakRules.barricadeVerdict(state);
        if (verdict.allowed) {
            logAi("break: front block " + pos + " (" + label + ") — obstructs navigation, whitelisted");
            return pos;
        }
        logAi("break: reason rejected — front block " + pos + " (" + label + "): " + verdict.reason);
        return null;
    }

    /**
     * Logs both front cells before selection, including one that chooseBarricade later skips.
     */
    private void logFrontBlock(BlockPos pos, String label) {
        BlockState state = watcher.field_70170_p.func_180495_p(pos);
        boolean blocks = state.func_185904_a().func_76230_c();
        BlockBreakRules.Verdict verdict = BlockBreakRules.barricadeVerdict(state);
        logAi("break: front block " + pos + " (" + label + ") "
                + state.func_177230_c().getRegistryName()
                + " blocksMotion=" + blocks
                + " barricade=" + verdict.allowed);
    }

    /**
     * The path counts as clear in three cases: the current path is unfinished and func_226337_n_
     * is true, or a fresh path to the target from func_75494_a has func_75879_b false, or neither
     * front cell holds a motion-blocking barricade. A solid block that is not a barricade
     * therefore counts as clear and never starts a break.
     */
    private boolean isPathClear(PlayerEntity target) {
        if (!watcher.func_70661_as().func_75500_f() && watcher.func_70661_as().func_226337_n_()) {
            return true;
        }

        Path path = watcher.func_70661_as().func_75494_a(target, 0);
        if (path != null && !path.func_75879_b()) {
            return true;
        }

        Direction facing = facingToward(target);
        BlockPos self = watcher.func_233580_cy_();
        BlockPos feet = self.func_177972_a(facing);
        BlockPos head = feet.func_177984_a();
        BlockPos under = self.func_177977_b();

        boolean feetClear = !isObstructingBarricade(feet, under);
        boolean headClear = !isObstructingBarricade(head, under);
        return feetClear && headClear;
    }

    private boolean isObstructingBarricade(BlockPos pos, BlockPos under) {
        if (pos.equals(under)) return false;
        BlockState state = watcher.field_70170_p.func_180495_p(pos);
        return state.func_185904_a().func_76230_c() && BlockBreakRules.isBarricade(state);
    }

    private boolean stillValidBarricade(BlockPos pos, BlockState state) {
        // The block under the watcher's current position is never valid, which also covers a
        // breakPos that ends up underfoot after the watcher moves.
        if (pos.equals(watcher.func_233580_cy_().func_177977_b())) return false;
        return state.func_185904_a().func_76230_c() && BlockBreakRules.isBarricade(state);
    }

    private void logPathClear(PlayerEntity target) {
        WhispersDebug.ai(target.func_110124_au(),
                "break: path clear — navigation to " + target.func_200200_C_().getString()
                        + " does not require breaking");
    }

    /**
     * Goes to the target's debug channel when there is a target, otherwise to the general one.
     */
    private void logAi(String message) {
        PlayerEntity t = target();
        if (t != null) {
            WhispersDebug.ai(t.func_110124_au(), message);
        } else {
            WhispersDebug.ai(message);
        }
    }

    private Direction facingToward(PlayerEntity target) {
        Vector3d to = target.func_213303_ch().func_178788_d(watcher.func_213303_ch());
        // y is passed as 0, so only the horizontal offset picks the direction and the front cells
        // stay level with the watcher.
        return Direction.func_210769_a(to.field_72450_a, 0.0, to.field_72449_c);
    }
}
