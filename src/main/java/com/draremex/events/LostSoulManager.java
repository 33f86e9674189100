/*
 * Spawns up to MAX_PER_PLAYER lost souls near a player when night conditions are active or the
 * light value at the player's position is at most DARK_LIGHT. Each player gets one roll per
 * cooldown window, and the roll succeeds one time in three. findDarkSpot then samples a ring
 * around the player for a free two-block-high dark spot.
 */
package com.draremex.events;

import com.draremex.config.WhispersConfig;
import com.draremex.entity.LostSoulEntity;
import com.draremex.nightsystem.NightManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;

/** Rare peripheral lost souls in darkness or at night. */
public final class LostSoulManager {

    private static final int SCAN = 42;
    private static final int MAX_PER_PLAYER = 3;
    private static final int DARK_LIGHT = 7;
    private static final Map<UUID, Long> NEXT = new HashMap<>();

    private LostSoulManager() { }

    public static void forget(UUID player) { NEXT.remove(player); }

    public static void tick(ServerWorld world, ServerPlayerEntity player, long now) {
        if (!WhispersConfig.SERVER.enableMod.get()) { return; }
        if (player.func_175149_v() || player.func_184812_l_()) { return; }
        boolean night = NightManager.isActiveConditions(world);
        boolean dark = world.func_201696_r(player.func_233580_cy_()) <= DARK_LIGHT;
        if (!night && !dark) { return; }

        long next = NEXT.getOrDefault(player.func_110124_au(), 0L);
        if (now < next) { return; }
        // The cooldown (240..739 ticks) is set before the cap and chance checks, so a failed roll
        // still waits a full window.
        NEXT.put(player.func_110124_au(), now + 240 + world.field_73012_v.nextInt(500));

        // This counts every lost soul within 42 blocks of the player's box, not only the ones this
        // player spawned.
        int count = world.func_217357_a(LostSoulEntity.class,
            player.func_174813_aQ().func_186662_g(SCAN)).size();
        if (count >= MAX_PER_PLAYER) { return; }
        if (world.field_73012_v.nextInt(3) != 0) { return; }

        BlockPos spot = findDarkSpot(world, player);
        if (spot != null) {
            LostSoulEntity.spawnAt(world, spot, player);
        }
    }

    private static BlockPos findDarkSpot(ServerWorld world, ServerPlayerEntity player) {
        BlockPos base = player.func_233580_cy_();
        // There are at most 14 tries. Each picks a point 9..17 blocks away at a random angle and y
        // offset of -1..+3. If all of them fail, the method returns null and tick spawns nothing.
        for (int i = 0; i < 14; i++) {
            double angle = world.field_73012_v.nextDouble() * Math.PI * 2;
            double dist = 9 + world.field_73012_v.nextDouble() * 8;
            int x = base.func_177958_n() + (int) Math.round(Math.cos(angle) * dist);
            int z = base.func_177952_p() + (int) Math.round(Math.sin(angle) * dist);
            int y = base.func_177956_o() + world.field_73012_v.nextInt(5) - 1;
            BlockPos pos = new BlockPos(x, y, z);
            if (!world.func_175667_e(pos)
                    || !world.func_180495_p(pos).isAir(world, pos)
                    || !world.func_180495_p(pos.func_177984_a()).isAir(world, pos.func_177984_a())) { continue; }
            // This light limit is DARK_LIGHT + 2 (9), looser than the player-side darkness test.
            if (world.func_201696_r(pos) > DARK_LIGHT + 2) { continue; }
            return pos;
        }
        return null;
    }
}
