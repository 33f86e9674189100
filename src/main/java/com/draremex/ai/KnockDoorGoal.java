/*
 * In the paranoia phase, with the target player within 24 blocks, a 1-in-80 roll sends the watcher
 * to the nearest door to knock for 60 ticks. Knock sounds go only to the target player, from the
 * door's centre, and only once the watcher is within 2.5 blocks of the door. Stopping always
 * vanishes the watcher and sets a cooldown of 500 that func_75250_a uses up at one per call.
 */
package com.draremex.ai;

import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;
import com.draremex.registry.ModSounds;
import com.draremex.util.SoundUtil;

import java.util.EnumSet;

import net.minecraft.block.BlockState;
import net.minecraft.entity.ai.goal.Goal;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;

public class KnockDoorGoal extends WatcherGoal {
    private BlockPos door;
    private PlayerEntity target;
    private int knockTicks;
    private int cooldown;

    public KnockDoorGoal(WatcherEntity watcher) {
        super(watcher);
        this.func_220684_a(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean func_75250_a() {
        if (!super.func_75250_a()) return false;
        // The cooldown is spent by these checks, one per call, before any other condition is
        // tested.
        if (cooldown > 0) {
            cooldown--;
            return false;
        }
        if (!isParanoiaPhase()) return false;
        target = target();
        if (target == null || distanceTo(target) > 24.0) return false;
        if (rng().nextInt(80) != 0) return false;
        door = findNearestBlock(this::isDoor, 8, 3);
        return door != null;
    }

    private boolean isDoor(BlockState state) {
        return BlockTags.field_200152_g.func_230235_a_(state.func_177230_c());
    }

    @Override
    public boolean func_75253_b() {
        // knockTicks runs down from 60 whether or not the door has been reached, so the walk and
        // the knocking share one budget.
        return door != null && knockTicks > 0;
    }

    @Override
    public void func_75249_e() {
        knockTicks = 60;
        watcher.setState(WatcherState.KNOCK);
        moveTo(door, 0.9);
    }

    @Override
    public void func_75246_d() {
        knockTicks--;
        if (door != null && watcher.func_233580_cy_().func_218141_a(door, 2.5)) {
            // Stops moving near the door so the watcher stays in place while it knocks.
            watcher.func_70661_as().func_75499_g();
            // knockTicks is decremented before this check, so a sound plays at 48, 36, 24, 12 and
            // 0, but only for those values reached while the watcher is at the door.
            if (knockTicks % 12 == 0 && target instanceof ServerPlayerEntity) {
                SoundUtil.playToPlayer(
                        (ServerPlayerEntity) target,
                        ModSounds.KNOCK,
                        "knock",
                        SoundCategory.HOSTILE,
                        door.func_177958_n() + 0.5,
                        door.func_177956_o() + 0.5,
                        door.func_177952_p() + 0.5,
                        1.0f,
                        1.0f
                );
            }
        }
    }

    @Override
    public void func_75251_c() {
        cooldown = 500;
        door = null;
        watcher.vanish();
    }
}
