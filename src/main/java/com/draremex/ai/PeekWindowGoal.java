/*
 * From phase 2 on, outside a hunt window, a 1-in-22 roll with the target player within 28 blocks
 * sends the watcher toward the nearest glass block or pane, where it looks at the player for 28 to
 * 45 ticks. Its brief appearance lasts 8 ticks longer than the peek, and stopping always vanishes
 * it and sets a cooldown of 220 checks.
 */
package com.draremex.ai;

import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;

import java.util.EnumSet;

import net.minecraft.block.BlockState;
import net.minecraft.entity.ai.goal.Goal;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.Tags;

public class PeekWindowGoal extends WatcherGoal {
    private BlockPos glass;
    private PlayerEntity target;
    private int peekTicks;
    private int cooldown;

    public PeekWindowGoal(WatcherEntity watcher) {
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
        if (!phase().atLeast(2) || watcher.isHuntWindowActive()) return false;
        target = target();
        if (target == null || distanceTo(target) > 28.0) return false;
        if (rng().nextInt(22) != 0) return false;
        glass = findNearestBlock(this::isGlass, 8, 3);
        return glass != null;
    }

    private boolean isGlass(BlockState state) {
        // Either Forge tag qualifies, so both full glass blocks and panes count.
        return Tags.Blocks.GLASS.func_230235_a_(state.func_177230_c())
                || Tags.Blocks.GLASS_PANES.func_230235_a_(state.func_177230_c());
    }

    @Override
    public boolean func_75253_b() {
        return glass != null && peekTicks > 0;
    }

    @Override
    public void func_75249_e() {
        peekTicks = 28 + rng().nextInt(18);
        // e.g. peekTicks 30 gives an appearance of 38 ticks, leaving an 8-tick margin after the
        // count ends.
        watcher.setBriefAppearance(peekTicks + 8);
        watcher.setState(WatcherState.PEEK_WINDOW);
        moveTo(glass, 0.9);
    }

    @Override
    public void func_75246_d() {
        // Unlike the door peek, the path is never halted near the glass, so the watcher keeps
        // moving while the count runs.
        peekTicks--;
        if (target != null) {
            watcher.func_70671_ap().func_75651_a(target, 30.0f, 30.0f);
        }
    }

    @Override
    public void func_75251_c() {
        cooldown = 220;
        glass = null;
        watcher.vanish();
    }
}
