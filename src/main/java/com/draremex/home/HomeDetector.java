/*
 * Learns a player's home by scanning around a given bed position for beds and a fixed set of
 * furniture blocks. It then stores a padded bounding box of everything found in the shared
 * HomeSavedData. Once a player has a detected home, detect returns true without scanning again, so
 * the scan runs only until one succeeds. forceSet skips the scan and builds a box around the
 * player's current position. distanceToHome gives the horizontal distance to a stored box's
 * midpoint.
 */
package com.draremex.home;

import com.draremex.config.WhispersConfig;
import com.draremex.debug.WhispersDebug;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.server.ServerWorld;

public final class HomeDetector {
    private HomeDetector() {}

    /**
     * The horizontal radius comes from config, but the vertical reach is always 6 blocks above and
     * below the bed position.
     */
    private static final int VERTICAL_RADIUS = 6;  // fixed ±6
    private static final int REQUIRED_FURNITURE = 3;

    /**
     * Seven specific block types count as furniture. Beds are matched by tag in detect, not here.
     */
    public static boolean isFurniture(Block b) {
        return b == Blocks.field_150486_ae
            || b == Blocks.field_150447_bR
            || b == Blocks.field_150460_al
            || b == Blocks.field_222424_lM
            || b == Blocks.field_222423_lL
            || b == Blocks.field_150462_ai
            || b == Blocks.field_222422_lK;
    }

    public static boolean detect(ServerWorld world, ServerPlayerEntity player, BlockPos bedPos) {
        if (!WhispersConfig.SERVER.enableMod.get()) return false;
        HomeSavedData data = HomeSavedData.get(world);
        if (data.has(player.func_110124_au())) return true;

        int horzRadius = WhispersConfig.SERVER.homeScanRadius.get();
        BlockPos detectedBed = null;
        int furnitureCount = 0;
        // Bounds start inverted so the first relevant block sets them. They are only read after a
        // bed was found, so these extremes never reach the stored box.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;

        BlockPos.Mutable mutable = new BlockPos.Mutable();

        // The scan probes (2r+1)² × 13 positions. For example, a radius of 8 probes 17 × 17 × 13 =
        // 3757 blocks.
        for (int dx = -horzRadius; dx <= horzRadius; dx++) {
            for (int dz = -horzRadius; dz <= horzRadius; dz++) {
                for (int dy = -VERTICAL_RADIUS; dy <= VERTICAL_RADIUS; dy++) {
                    mutable.func_181079_c(bedPos.func_177958_n() + dx, bedPos.func_177956_o() + dy,
                            bedPos.func_177952_p() + dz);
                    BlockState st = world.func_180495_p(mutable);
                    Block b = st.func_177230_c();
                    boolean relevant = false;

                    // Only the first bed in scan order is kept as the bed, but every bed widens
                    // the bounds. Furniture is counted and also widens them. Because the bed tag
                    // is tested first, a block matching both counts as a bed, not furniture.
                    if (BlockTags.field_219747_F.func_230235_a_(b)) {
                        if (detectedBed == null) detectedBed = mutable.func_185334_h();
                        relevant = true;
                    } else if (isFurniture(b)) {
                        furnitureCount++;
                        relevant = true;
                    }

                    if (relevant) {
                        minX = Math.min(minX, mutable.func_177958_n());
                        minY = Math.min(minY, mutable.func_177956_o());
                        minZ = Math.min(minZ, mutable.func_177952_p());
                        maxX = Math.max(maxX, mutable.func_177958_n());
                        maxY = Math.max(maxY, mutable.func_177956_o());
                        maxZ = Math.max(maxZ, mutable.func_177952_p());
                    }
                }
            }
        }

        // Needs a bed and at least three furniture blocks, so a bed with two furniture blocks
        // fails. A failed scan stores nothing, and a later call scans again.
        if (detectedBed == null || furnitureCount < REQUIRED_FURNITURE) return false;

        // The box is padded 2 blocks horizontally, 1 below and 2 above. For example, relevant
        // blocks spanning y 64..65 give a home from y 63 to 67.
        int pad = 2;
        BlockPos homeMin = new BlockPos(minX - pad, minY - 1, minZ - pad);
        BlockPos homeMax = new BlockPos(maxX + pad, maxY + 2, maxZ + pad);

        HomeData hd = new HomeData();
        hd.setBed(detectedBed);
        hd.setBounds(homeMin, homeMax);
        // Storing through set marks the saved data dirty so it gets written.
        data.set(player.func_110124_au(), hd);
        WhispersDebug.home(player.func_200200_C_().getString(), "detected home at bed " + detectedBed);
        return true;
    }

    /**
     * Unlike detect, this overwrites any existing home and uses the player's own position as the
     * bed. The box spans the config radius horizontally, from 2 below to 4 above.
     */
    public static void forceSet(ServerWorld world, ServerPlayerEntity player) {
        BlockPos pos = player.func_233580_cy_();
        int r = WhispersConfig.SERVER.homeScanRadius.get();
        BlockPos min = new BlockPos(pos.func_177958_n() - r, pos.func_177956_o() - 2, pos.func_177952_p() - r);
        BlockPos max = new BlockPos(pos.func_177958_n() + r, pos.func_177956_o() + 4, pos.func_177952_p() + r);
        HomeData hd = new HomeData();
        hd.setBed(pos);
        hd.setBounds(min, max);
        HomeSavedData.get(world).set(player.func_110124_au(), hd);
        WhispersDebug.home(player.func_200200_C_().getString(), "home FORCE-set at " + pos);
    }

    public static double distanceToHome(HomeData hd, double x, double z) {
        // Returns Double.MAX_VALUE for a missing or undetected home, so a caller comparing against
        // a range sees it as far away.
        if (hd == null || !hd.isDetected()) return Double.MAX_VALUE;
        // Uses the plain min/max midpoint without the +0.5 that HomeData.getCenter adds. For
        // example, min 0 and max 9 give 4.5 here.
        double cx = (hd.getMin().func_177958_n() + hd.getMax().func_177958_n()) / 2.0;
        double cz = (hd.getMin().func_177952_p() + hd.getMax().func_177952_p()) / 2.0;
        return MathHelper.func_76133_a((x - cx) * (x - cx) + (z - cz) * (z - cz));
    }
}
