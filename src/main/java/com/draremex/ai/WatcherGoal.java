/*
 * Base class for the watcher's goals. It holds the owning entity, a shared start gate and helpers
 * that subclasses call. The gate blocks every subclass that calls super first while a command
 * encounter, cave stalker or horror script is active. The phase helpers split the night phase into
 * overlapping bands: intrusion is active and below 5, early intrusion is 1 to 2, paranoia is 2 to
 * 4, and home pressure is 4 and up.
 */
package com.draremex.ai;

import com.draremex.entity.WatcherEntity;
import com.draremex.nightsystem.NightPhase;

import java.util.Random;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.block.BlockState;
import net.minecraft.entity.ai.goal.Goal;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;

public abstract class WatcherGoal extends Goal {
    protected final WatcherEntity watcher;

    protected WatcherGoal(WatcherEntity watcher) {
        this.watcher = watcher;
    }

    @Override
    public boolean func_75250_a() {
        return !watcher.isCommandEncounter()
                && !watcher.isCaveStalkerActive()
                && !watcher.isHorrorScriptActive();
    }

    @Nullable
    protected PlayerEntity target() {
        return watcher.getTargetPlayer();
    }

    protected NightPhase phase() {
        return watcher.getPhase();
    }

    protected Random rng() {
        return watcher.field_70170_p.field_73012_v;
    }

    protected ServerWorld serverWorld() {
        // The cast assumes the goal runs on the server world.
        return (ServerWorld) watcher.field_70170_p;
    }

    protected double distanceTo(PlayerEntity player) {
        return Math.sqrt(watcher.func_70068_e(player));
    }

    protected boolean isIntrusionPhase() {
        return phase().isActive() && !phase().atLeast(5);
    }

    protected boolean isEarlyIntrusionPhase() {
        return phase().atLeast(1) && !phase().atLeast(3);
    }

    protected boolean isParanoiaPhase() {
        return phase().atLeast(2) && !phase().atLeast(5);
    }

    protected boolean isHomePressurePhase() {
        return phase().atLeast(4);
    }

    protected void moveTo(BlockPos pos, double speed) {
        // Adding 0.5 to x and z aims at the block centre.
        watcher.func_70661_as().func_75492_a(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5, speed);
    }

    @Nullable
    protected BlockPos findNearestBlock(Predicate<BlockState> predicate, int radius, int verticalRadius) {
        BlockPos origin = watcher.func_233580_cy_();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        BlockPos.Mutable cursor = new BlockPos.Mutable();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dy = -verticalRadius; dy <= verticalRadius; dy++) {
                    cursor.func_181079_c(origin.func_177958_n() + dx, origin.func_177956_o() + dy, origin.func_177952_p() + dz);
                    if (predicate.test(watcher.field_70170_p.func_180495_p(cursor))) {
                        double dist = cursor.func_177951_i(origin);
                        // The strict comparison keeps the first match found on equal distances.
                        if (dist < bestDist) {
                            bestDist = dist;
                            // The cursor is mutated on every step, so a match is stored as an
                            // immutable copy.
                            best = cursor.func_185334_h();
                        }
                    }
                }
            }
        }
        return best;
    }
}
