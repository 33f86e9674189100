/*
 * Spawns a ring of creepers around a player, each turned to face them, and removes them with
 * particles and a sound after a fixed delay. trigger walks ten evenly spaced points at radius 5
 * and asks surfaceNear for a standable spot within five blocks of the player's height at each one.
 * If fewer than four creepers could be placed it removes them and reports failure. Otherwise it
 * plays a sound, adds major fear and schedules vanish for LIFE_TICKS ticks later, which removes
 * only the creepers still alive.
 */
package com.draremex.events;

import com.draremex.fear.FearManager;
import com.draremex.registry.ModSounds;
import com.draremex.util.SoundUtil;
import com.draremex.util.WhispersScheduler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.monster.CreeperEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;

public final class CreeperCircleManager {
    /**
     * Number of points tried on the ring; the angle step is 2π/10, or 36 degrees.
     */
    private static final int COUNT = 10;
    /**
     * Delay handed to WhispersScheduler before vanish runs.
     */
    private static final int LIFE_TICKS = 55;

    private CreeperCircleManager() {}

    public static boolean trigger(ServerWorld world, ServerPlayerEntity player) {
        // Refuses while HorrorDirector reports a major event for this player, so the ring never
        // overlaps another major scare.
        if (world == null || player == null || HorrorDirector.isMajorActive(player.func_110124_au())) return false;

        List<CreeperEntity> spawned = new ArrayList<>();
        double radius = 5.0D;
        for (int i = 0; i < COUNT; i++) {
            // Example: i = 1 gives 0.628 rad, where cos·5 ≈ 4.05 rounds to 4 and sin·5 ≈ 2.94
            // rounds to 3, so the offset is (+4, +3).
            double angle = Math.PI * 2.0D * i / COUNT;
            int x = player.func_233580_cy_().func_177958_n() + (int)Math.round(Math.cos(angle) * radius);
            int z = player.func_233580_cy_().func_177952_p() + (int)Math.round(Math.sin(angle) * radius);
            BlockPos pos = surfaceNear(world, new BlockPos(x, player.func_233580_cy_().func_177956_o(), z));
            // A point with no standable floor is skipped, so the ring can have gaps.
            if (pos == null) continue;

            CreeperEntity creeper = EntityType.field_200797_k.func_200721_a(world);
            if (creeper == null) continue;
            // Face the player from the spawn point
            float yaw = (float)Math.toDegrees(Math.atan2(player.func_226281_cx_() - pos.func_177952_p(), player.func_226277_ct_() - pos.func_177958_n())) - 90.0F;
            creeper.func_70012_b(pos.func_177958_n() + 0.5D, pos.func_177956_o(), pos.func_177952_p() + 0.5D, yaw, 0.0F);
            // The creeper is configured before it is added to the world, and it is kept in spawned
            // so vanish removes exactly these entities.
            creeper.func_94061_f(true);
            creeper.func_174810_b(true);
            creeper.func_184224_h(true);
            creeper.func_110163_bv();
            world.func_217376_c(creeper);
            spawned.add(creeper);
        }

        // Four is the minimum for a visible ring; below it the partial spawn is undone so no sound
        // or fear is applied.
        if (spawned.size() < 4) {
            for (CreeperEntity creeper : spawned) creeper.func_70106_y();
            return false;
        }

        SoundUtil.playAt(world, player.func_233580_cy_(), ModSounds.FINAL_WATCHER, "creeper_circle", SoundCategory.HOSTILE, 0.8F, 0.65F);
        FearManager.addMajor(player, "creeper_circle");
        // The player position is read when the lambda runs, so the closing sound plays where the
        // player stands at vanish time, not where the ring was.
        WhispersScheduler.schedule(LIFE_TICKS, () -> vanish(world, spawned, player.func_233580_cy_()));
        return true;
    }

    private static void vanish(ServerWorld world, List<CreeperEntity> creepers, BlockPos soundPos) {
        for (CreeperEntity creeper : creepers) {
            // Creepers that fail the liveness check, such as ones already removed, are skipped.
            if (creeper == null || !creeper.func_70089_S()) continue;
            world.func_195598_a(ParticleTypes.field_197594_E, creeper.func_226277_ct_(), creeper.func_226278_cu_() + 0.8D, creeper.func_226281_cx_(), 18, 0.3D, 0.5D, 0.3D, 0.02D);
            creeper.func_70106_y();
        }
        world.func_184133_a(null, soundPos, SoundEvents.field_187646_bt, SoundCategory.HOSTILE, 0.7F, 0.55F);
    }

    private static BlockPos surfaceNear(ServerWorld world, BlockPos base) {
        BlockPos.Mutable pos = new BlockPos.Mutable(base.func_177958_n(), base.func_177956_o(), base.func_177952_p());
        // The scan window is ±5 around the base height, clamped to at least 8 and to 3 below the
        // world height value; a base at y=64 scans 69 down to 59.
        int minY = Math.max(8, base.func_177956_o() - 5);
        int maxY = Math.min(world.func_217301_I() - 3, base.func_177956_o() + 5);
        // Scan downward for solid ground with two air blocks above it
        for (int y = maxY; y >= minY; y--) {
            pos.func_181079_c(base.func_177958_n(), y, base.func_177952_p());
            // A hit needs a non-air block below and air at the spot and above it, which is two
            // blocks of headroom.
            if (world.func_180495_p(pos.func_177977_b()).isAir(world, pos.func_177977_b())) continue;
            if (!world.func_180495_p(pos).isAir(world, pos)) continue;
            if (!world.func_180495_p(pos.func_177984_a()).isAir(world, pos.func_177984_a())) continue;
            // Returns an immutable copy, because the mutable position is reused on every
            // iteration.
            return pos.func_185334_h();
        }
        return null;
    }
}
