/*
 * From phase 4 on, outside a hunt window, walks the watcher around the corners of the target
 * player's detected home. func_75250_a builds four waypoints at the home's min/max x and z
 * corners, each raised to ground height, and func_75246_d moves on to the next corner whenever
 * navigation has no path, looping until the time runs out. The patrol lasts 200 to 399 ticks;
 * stopping clears the waypoints, sets a 100 to 199 check cooldown, and turns a PATROL state into
 * IDLE.
 */
package com.draremex.ai;

import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;
import com.draremex.home.HomeData;
import com.draremex.home.HomeSafe;

import java.util.EnumSet;

import net.minecraft.entity.ai.goal.Goal;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.gen.Heightmap;
import net.minecraft.world.server.ServerWorld;

public class PatrolHomeGoal extends WatcherGoal {
    private BlockPos[] waypoints;
    private int index;
    private int patrolTicks;
    private int cooldown;

    public PatrolHomeGoal(WatcherEntity watcher) {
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
        if (!phase().atLeast(4) || watcher.isHuntWindowActive()) return false;
        PlayerEntity target = target();
        if (target == null) return false;
        HomeData home = HomeSafe.getDetectedHome(serverWorld(), target);
        if (home == null) return false;
        BlockPos min = home.getMin();
        BlockPos max = home.getMax();
        // Corner order min-min, max-min, max-max, min-max makes consecutive waypoints follow the
        // rectangle's edges, not its diagonals.
        waypoints = new BlockPos[] {
                groundWaypoint(serverWorld(), min.func_177958_n(), min.func_177952_p()),
                groundWaypoint(serverWorld(), max.func_177958_n(), min.func_177952_p()),
                groundWaypoint(serverWorld(), max.func_177958_n(), max.func_177952_p()),
                groundWaypoint(serverWorld(), min.func_177958_n(), max.func_177952_p()),
        };
        // patrolTicks is not set here; func_75249_e sets it, and func_75253_b needs it above zero.
        index = 0;
        return true;
    }

    @Override
    public boolean func_75253_b() {
        return waypoints != null && patrolTicks > 0 && phase().atLeast(4) && !watcher.isHuntWindowActive()
                && target() != null;
    }

    @Override
    public void func_75249_e() {
        patrolTicks = 200 + rng().nextInt(200);
        // The appearance outlasts the patrol by 40 ticks; e.g. patrolTicks 250 gives 290.
        watcher.setBriefAppearance(patrolTicks + 40);
        watcher.setState(WatcherState.PATROL);
        moveTo(waypoints[index], 0.8);
    }

    private static BlockPos groundWaypoint(ServerWorld world, int x, int z) {
        // The MOTION_BLOCKING_NO_LEAVES heightmap ignores leaves, so a tree canopy over a corner
        // does not raise the waypoint.
        int y = world.func_201676_a(
                Heightmap.Type.MOTION_BLOCKING_NO_LEAVES,
                x,
                z
        );
        return new BlockPos(x, y, z);
    }

    @Override
    public void func_75246_d() {
        if (waypoints == null) return;
        patrolTicks--;
        if (watcher.func_70661_as().func_75500_f()) {
            // The modulo wraps the index from corner 3 back to 0.
            index = (index + 1) % waypoints.length;
            moveTo(waypoints[index], 0.8);
        }
    }

    @Override
    public void func_75251_c() {
        waypoints = null;
        cooldown = 100 + rng().nextInt(100);
        if (watcher.getState() == WatcherState.PATROL) {
            watcher.setState(WatcherState.IDLE);
        }
    }
}
