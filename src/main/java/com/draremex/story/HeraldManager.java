/*
 * Sets up a per-player boss sanctum and records the boss's defeat, with all progress kept in the
 * player's EndgameSavedData entry keyed by UUID. ensureSanctum stops at once if the herald is
 * already defeated. Otherwise it chooses and saves a sanctum position the first time, rebuilds the
 * structure there, and spawns a herald when none is recorded or none is found nearby. It then
 * tells the player the coordinates. markDefeated sets the flags that make later ensureSanctum
 * calls return early. Each flag change is followed by markChanged so the data is saved.
 */
package com.draremex.story;

import com.draremex.endgame.EndgameSavedData;
import com.draremex.entity.WatcherHeraldEntity;
import com.draremex.registry.ModEntities;
import com.draremex.structure.StructureBuilder;

import net.minecraft.block.Blocks;
import net.minecraft.block.RedstoneLampBlock;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.server.ServerWorld;

public final class HeraldManager {
    private HeraldManager() {}

    public static void ensureSanctum(ServerWorld world, ServerPlayerEntity player) {
        EndgameSavedData endgame = EndgameSavedData.get(world);
        EndgameSavedData.Entry entry = endgame.getOrCreate(player.func_110124_au());
        // A defeated herald means no rebuild, no spawn and no message on any later call.
        if (entry.isHeraldDefeated()) return;

        BlockPos sanctum = entry.getHeraldSanctum();
        // The position is chosen only once per player and then saved, so repeated calls rebuild at
        // the same spot instead of picking a new one.
        if (sanctum == null) {
            sanctum = pickSanctumPos(world, player);
            entry.setHeraldSanctum(sanctum);
            endgame.markChanged();
        }

        // The structure is rebuilt on every call, including when the stored position was reused.
        buildSanctum(world, sanctum);

        // A new herald is spawned if the summoned flag is unset, or if the flag is set but no
        // herald entity lies within the 40-block search box around the sanctum.
        if (!entry.isHeraldSummoned() || !hasHeraldNearby(world, sanctum)) {
            spawnHerald(world, player, sanctum);
            entry.setHeraldSummoned(true);
            endgame.markChanged();
        }

        player.func_145747_a(new StringTextComponent("[WHISPERS] A black sanctum has opened at X " + sanctum.func_177958_n()
                + " / Z " + sanctum.func_177952_p() + ". Defeat the Herald to learn the altar.")
                .func_240699_a_(TextFormatting.DARK_RED), player.func_110124_au());
    }

    public static void markDefeated(ServerWorld world, ServerPlayerEntity player) {
        EndgameSavedData endgame = EndgameSavedData.get(world);
        EndgameSavedData.Entry entry = endgame.getOrCreate(player.func_110124_au());
        entry.setHeraldDefeated(true);
        // Summoned is cleared together with defeated being set, so the entry no longer claims a
        // live herald.
        entry.setHeraldSummoned(false);
        endgame.markChanged();
        player.func_145747_a(new StringTextComponent("[WHISPERS] The Herald is dead. Now build the altar.")
                .func_240699_a_(TextFormatting.DARK_PURPLE), player.func_110124_au());
    }

    /**
     * The sanctum sits at a fixed offset from world spawn: 320 blocks toward negative X and 288
     * toward positive Z. For example, spawn at (0, 64, 0) gives column (-320, 288). The final
     * height comes from StructureBuilder.surface, because y is passed as 0.
     */
    private static BlockPos pickSanctumPos(ServerWorld world, ServerPlayerEntity player) {
        BlockPos spawn = world.func_241135_u_();
        // If there is no world spawn, the player's own position is used as the base instead.
        if (spawn == null) spawn = player.func_233580_cy_();
        int x = spawn.func_177958_n() - 320;
        int z = spawn.func_177952_p() + 288;
        return StructureBuilder.surface(world, new BlockPos(x, 0, z), 14);
    }

    private static boolean hasHeraldNearby(ServerWorld world, BlockPos sanctum) {
        // The box starts as the single sanctum block and is grown 40 blocks on every side. It only
        // finds herald entities that the world currently holds.
        return !world.func_217357_a(WatcherHeraldEntity.class, new AxisAlignedBB(sanctum).func_186662_g(40.0)).isEmpty();
    }

    private static void spawnHerald(ServerWorld world, ServerPlayerEntity player, BlockPos sanctum) {
        WatcherHeraldEntity herald = ModEntities.WATCHER_HERALD.get().func_200721_a(world);
        // If the entity type yields no instance, nothing is placed and no sound plays.
        if (herald == null) return;
        // The herald is placed at the block's horizontal centre (+0.5) and one block above the
        // sanctum position.
        herald.func_70012_b(sanctum.func_177958_n() + 0.5, sanctum.func_177956_o() + 1.0, sanctum.func_177952_p() + 0.5, 0.0F, 0.0F);
        // The herald is given the triggering player as its target before it is added to the world.
        herald.func_70624_b(player);
        world.func_217376_c(herald);
        world.func_184133_a(null, sanctum, SoundEvents.field_187855_gD, SoundCategory.HOSTILE, 0.7F, 0.75F);
    }

    private static void buildSanctum(ServerWorld world, BlockPos center) {
        // All coordinates passed to the builder are offsets from center.
        StructureBuilder b = new StructureBuilder(world, center);
        b.clearBox(11, 1, 9, 11);
        b.discFloor(10, Blocks.field_235406_np_.func_176223_P(), Blocks.field_235413_nw_.func_176223_P(), Blocks.field_235399_ni_.func_176223_P());
        b.ring(6, 0, Blocks.field_235411_nu_.func_176223_P());

        // There are five pillars on each of the x = -10 and x = 10 edges, at z = -10, -5, 0, 5 and
        // 10. The middle pillar (z == 0) gets a different fourth argument from the others, and the
        // value also differs by side.
        for (int z = -10; z <= 10; z += 5) {
            b.brokenPillar(-10, z, 8, z == 0 ? 3 : 0, Blocks.field_235411_nu_.func_176223_P(), Blocks.field_235413_nw_.func_176223_P());
            b.brokenPillar(10, z, 8, z == 0 ? 2 : 1, Blocks.field_235411_nu_.func_176223_P(), Blocks.field_235413_nw_.func_176223_P());
        }
        // The z = -10 and z = 10 edges get pillars only at x = -5, 0 and 5, because the corner
        // positions were already filled by the loop above.
        for (int x = -5; x <= 5; x += 5) {
            b.brokenPillar(x, -10, 7, x == 0 ? 4 : 1, Blocks.field_235411_nu_.func_176223_P(), Blocks.field_235413_nw_.func_176223_P());
            b.brokenPillar(x, 10, 7, x == 0 ? 0 : 2, Blocks.field_235411_nu_.func_176223_P(), Blocks.field_235413_nw_.func_176223_P());
        }

        // There is one arch on each of the four sides, each centred on that side's axis.
        b.archX(0, -10, 4, 6, Blocks.field_235411_nu_.func_176223_P());
        b.archX(0, 10, 4, 6, Blocks.field_235411_nu_.func_176223_P());
        b.archZ(-10, 0, 4, 6, Blocks.field_235411_nu_.func_176223_P());
        b.archZ(10, 0, 4, 6, Blocks.field_235411_nu_.func_176223_P());

        // This lays a three-block-wide path from z = -13 to z = -11, just outside the z = -10
        // edge. It uses one block type in the centre column and a different one on the flanks.
        for (int z = -13; z <= -11; z++) {
            b.set(0, 0, z, Blocks.field_235399_ni_.func_176223_P());
            b.set(-1, 0, z, Blocks.field_235412_nv_.func_176223_P());
            b.set(1, 0, z, Blocks.field_235412_nv_.func_176223_P());
        }

        // The centre column holds three stacked blocks placed with forceSet. The middle one is a
        // redstone lamp with its lit property set to true.
        b.forceSet(0, 1, 0, Blocks.field_235399_ni_.func_176223_P());
        b.forceSet(0, 2, 0, Blocks.field_150379_bu.func_176223_P().func_206870_a(RedstoneLampBlock.field_196502_a, true));
        b.forceSet(0, 3, 0, Blocks.field_235366_md_.func_176223_P());
        b.redLamp(4, 1, 0);
        b.redLamp(-4, 1, 0);
        b.redLamp(0, 1, 4);
        b.redLamp(0, 1, -4);
        // The sound plays after every build, which includes each ensureSanctum call that gets this
        // far.
        world.func_184133_a(null, center, SoundEvents.field_232817_mr_, SoundCategory.HOSTILE, 0.8F, 0.55F);
    }
}
