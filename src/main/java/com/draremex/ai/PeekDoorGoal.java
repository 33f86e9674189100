/*
 * In the paranoia phase, with the target player within 24 blocks, a 1-in-60 roll sends the watcher
 * to the nearest door for 20 to 40 ticks, looking at the player on every tick. When the count runs
 * out, func_75246_d sets DISAPPEAR, spawns 8 particles around the watcher and vanishes it.
 * Stopping sets a 300-check cooldown and clears the door.
 */
package com.draremex.ai;

import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;

import java.util.EnumSet;

import net.minecraft.block.BlockState;
import net.minecraft.entity.ai.goal.Goal;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;

public class PeekDoorGoal extends WatcherGoal {
    private BlockPos door;
    private PlayerEntity target;
    private int peekTicks;
    private int cooldown;

    public PeekDoorGoal(WatcherEntity watcher) {
        super(watcher);
        this.func_220684_a(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean func_75250_a() {
        if (!super.func_75250_a()) return false;
        if (cooldown > 0) {
            cooldown--;
            return false;
        }
        if (!isParanoiaPhase()) return false;
        target = target();
        if (target == null || distanceTo(target) > 24.0) return false;
        if (rng().nextInt(60) != 0) return false;
        door = findNearestBlock(this::isDoor, 8, 3);
        return door != null;
    }

    private boolean isDoor(BlockState state) {
        return BlockTags.field_200152_g.func_230235_a_(state.func_177230_c());
    }

    @Override
    public boolean func_75253_b() {
        return door != null && peekTicks > 0;
    }

    @Override
    public void func_75249_e() {
        // nextInt(21) yields 0 to 20, so the peek lasts 20 to 40 ticks.
        peekTicks = 20 + rng().nextInt(21);
        watcher.setState(WatcherState.PEEK_DOOR);
        moveTo(door, 0.9);
    }

    @Override
    public void func_75246_d() {
        peekTicks--;
        // Halts the walk within 2.5 blocks of the door, so the watcher waits there for the rest of
        // the count.
        if (watcher.func_233580_cy_().func_218141_a(door, 2.5)) {
            watcher.func_70661_as().func_75499_g();
        }
        if (target != null) {
            watcher.func_70671_ap().func_75651_a(target, 30.0f, 30.0f);
        }
        // The vanish happens only here, since func_75251_c does not call it, so a peek stopped
        // before the count ends leaves the watcher in place.
        if (peekTicks <= 0) {
            watcher.setState(WatcherState.DISAPPEAR);
            ((ServerWorld) watcher.field_70170_p).func_195598_a(
                    ParticleTypes.field_197601_L,
                    watcher.func_226277_ct_(), watcher.func_226278_cu_() + 1.0, watcher.func_226281_cx_(),
                    8, 0.2, 0.4, 0.2, 0.01);
            watcher.vanish();
        }
    }

    @Override
    public void func_75251_c() {
        cooldown = 300;
        door = null;
    }
}
