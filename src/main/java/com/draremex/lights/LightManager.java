/*
 * Finds light blocks near a position, turns them off, and later restores them, using
 * ExtinguishedLightSavedData as the persisted restore queue. There are two kinds of light:
 * toggleable ones, whose lit property is set to false, and removable ones, which are deleted and
 * later placed back from a snapshot. snuff and snuffFlicker add a queue entry with a randomized
 * restore time and change the block. tickRestores brings due entries back, drops an entry when its
 * spot has changed, and retries later when the chunk is not loaded. A queued position is skipped
 * by findSafeTargets and refused by snuff, so each spot has at most one pending restore.
 */
package com.draremex.lights;

import com.draremex.debug.WhispersDebug;
import com.draremex.network.DarknessPacket;
import com.draremex.network.WhispersNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;

public final class LightManager {

    private LightManager() {
    }

    /** Blokovi koji se mogu ukloniti i vratiti (fakljice, lucerne). */
    public static boolean isRemovableLight(BlockState state) {
        // Only these six blocks are ever deleted and placed back.
        Block block = state.func_177230_c();
        return block == Blocks.field_150478_aa
                || block == Blocks.field_196591_bQ
                || block == Blocks.field_235339_cQ_
                || block == Blocks.field_235340_cR_
                || block == Blocks.field_222432_lU
                || block == Blocks.field_235366_md_;
    }

    /** Toggleable svjetla (imaju LIT property). */
    public static boolean isToggleableLight(BlockState state) {
        // A block needs both the lit property and membership in this five-block set; a listed
        // block without the property is not toggleable.
        if (!state.func_235901_b_(BlockStateProperties.field_208190_q)) {
            return false;
        }
        Block block = state.func_177230_c();
        return block == Blocks.field_222433_lV
                || block == Blocks.field_235367_mf_
                || block == Blocks.field_150379_bu
                || block == Blocks.field_150429_aA
                || block == Blocks.field_196677_cy;
    }

    public static boolean isSafeTarget(BlockState state, ServerWorld world, BlockPos pos) {
        // Toggleable lights qualify only while lit, and removable ones only where their state
        // could stand. Anything else is never a target. The toggleable test runs first, so a block
        // matching both sets follows the toggleable rule.
        if (isToggleableLight(state)) {
            return state.func_177229_b(BlockStateProperties.field_208190_q);
        }
        if (isRemovableLight(state)) {
            return isSafeRemovable(state, world, pos);
        }
        return false;
    }

    /** Samo ako blok može opstati na toj poziciji (nema floating torch nakon vraćanja). */
    public static boolean isSafeRemovable(BlockState state, ServerWorld world, BlockPos pos) {
        if (!isRemovableLight(state)) {
            return false;
        }
        return state.func_196955_c(world, pos);
    }

    /** @deprecated Use {@link #isRemovableLight(BlockState)}. */
    @Deprecated
    public static boolean isLight(BlockState state) {
        return isRemovableLight(state);
    }

    public static boolean snuff(ServerWorld world, BlockPos pos) {
        // The queue stores positions in this form, so lookups here must use the same form.
        BlockPos immutable = pos.func_185334_h();
        ExtinguishedLightSavedData data = ExtinguishedLightSavedData.get(world);
        // A spot that already has a pending restore is refused, which keeps its stored snapshot
        // from being replaced.
        if (data.contains(immutable)) {
            return false;
        }

        BlockState state = world.func_180495_p(immutable);
        // An unlit toggleable falls through and ends up false unless it is also a removable light
        // that could stand there.
        if (isToggleableLight(state) && state.func_177229_b(BlockStateProperties.field_208190_q)) {
            return snuffLit(world, immutable, state, data);
        }

        if (isRemovableLight(state) && isSafeRemovable(state, world, immutable)) {
            return snuffRemoved(world, immutable, state, data);
        }

        return false;
    }

    /** Kratki flicker off/on — prolaznost svijetla. */
    public static boolean snuffFlicker(ServerWorld world, BlockPos pos) {
        BlockPos immutable = pos.func_185334_h();
        ExtinguishedLightSavedData data = ExtinguishedLightSavedData.get(world);
        if (data.contains(immutable)) {
            return false;
        }
        BlockState state = world.func_180495_p(immutable);
        if (isToggleableLight(state) && state.func_177229_b(BlockStateProperties.field_208190_q)) {
            // Uses the short delay, 80 plus 0 to 79 ticks, and accepts only lit toggleables.
            // Removable lights are never flickered here.
            return snuffLit(world, immutable, state, data,
                    LightEventSettings.FLICKER_RESTORE_MIN, LightEventSettings.FLICKER_RESTORE_VAR);
        }
        return false;
    }

    private static boolean snuffLit(ServerWorld world, BlockPos pos, BlockState state, ExtinguishedLightSavedData data) {
        return snuffLit(world, pos, state, data,
                LightEventSettings.RESTORE_DELAY_MIN, LightEventSettings.RESTORE_DELAY_VAR);
    }

    private static boolean snuffLit(ServerWorld world, BlockPos pos, BlockState state,
            ExtinguishedLightSavedData data, long restoreMin, long restoreVar) {
        // The stored snapshot always has lit set to true, whatever state is passed in, so
        // restoring it turns the light on.
        BlockState litSnapshot = state.func_177229_b(BlockStateProperties.field_208190_q)
                ? state
                : state.func_206870_a(BlockStateProperties.field_208190_q, true);

        world.func_180501_a(pos, state.func_206870_a(BlockStateProperties.field_208190_q, false), 3);
        // The restore time is now + restoreMin + a random value in [0, restoreVar). Math.max keeps
        // the nextInt bound at 1 or more, because a bound of 0 would throw. With the defaults 1200
        // and 1800, the restore falls 1200 to 2999 ticks after now.
        long restoreAt = world.func_82737_E() + restoreMin
                + world.field_73012_v.nextInt((int) Math.max(1L, restoreVar));
        data.queue(pos, litSnapshot, ExtinguishedLightSavedData.RestoreKind.LIT_OFF, restoreAt);
        playSnuffFx(world, pos);
        logTorchOut(pos, state.func_177230_c());
        return true;
    }

    private static boolean snuffRemoved(ServerWorld world, BlockPos pos, BlockState state,
            ExtinguishedLightSavedData data) {
        // Removed lights always use the long delay, 1200 to 2999 ticks from now.
        long restoreAt = world.func_82737_E() + LightEventSettings.RESTORE_DELAY_MIN
                + world.field_73012_v.nextInt((int) LightEventSettings.RESTORE_DELAY_VAR);
        // The snapshot goes into the queue before the block is taken out of the world.
        data.queue(pos, state, ExtinguishedLightSavedData.RestoreKind.REMOVED, restoreAt);
        world.func_217377_a(pos, false);
        playSnuffFx(world, pos);
        logTorchOut(pos, state.func_177230_c());
        return true;
    }

    private static void playSnuffFx(ServerWorld world, BlockPos pos) {
        world.func_184133_a(null, pos, SoundEvents.field_187646_bt, SoundCategory.BLOCKS,
                0.4F, 1.2F);
        // dim smoke + burst
        world.func_195598_a(ParticleTypes.field_197601_L,
                pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.55D, pos.func_177952_p() + 0.5D,
                8, 0.12D, 0.08D, 0.12D, 0.012D);
        world.func_195598_a(ParticleTypes.field_197601_L,
                pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.25D, pos.func_177952_p() + 0.5D,
                3, 0.05D, 0.02D, 0.05D, 0.005D);
    }

    private static void logTorchOut(BlockPos pos, Block block) {
        ResourceLocation id = block.getRegistryName();
        WhispersDebug.event("torch_out pos=" + pos.func_177958_n() + "," + pos.func_177956_o() + "," + pos.func_177952_p()
                + " block=" + (id != null ? id : block));
    }

    /**
     * Works in two passes. The first walks the live map, gives any entry with restoreAt at or
     * below 0 a fresh delay of 600 to 1799 ticks, and collects due keys. The second pass acts on
     * those keys, because the tryRestore methods remove entries, and removing from a HashMap while
     * iterating it throws.
     */
    public static void tickRestores(ServerWorld world) {
        ExtinguishedLightSavedData data = ExtinguishedLightSavedData.get(world);
        if (data.getAll().isEmpty()) {
            return;
        }

        long now = world.func_82737_E();
        List<BlockPos> due = new ArrayList<>();
        for (Map.Entry<BlockPos, ExtinguishedLightSavedData.RestoreEntry> entry : data.getAll().entrySet()) {
            ExtinguishedLightSavedData.RestoreEntry restore = entry.getValue();
            if (restore.restoreAt <= 0L) {
                // reschedule only changes a field of an existing entry, not the map's keys, so
                // calling it inside this loop is allowed.
                data.reschedule(entry.getKey(), now + LightEventSettings.RESTORE_LEGACY_MIN
                        + world.field_73012_v.nextInt((int) LightEventSettings.RESTORE_LEGACY_VAR));
                continue;
            }
            // An entry is due once now reaches restoreAt; for example, restoreAt 5000 is due from
            // time 5000 on.
            if (now >= restore.restoreAt) {
                due.add(entry.getKey());
            }
        }

        for (BlockPos pos : due) {
            ExtinguishedLightSavedData.RestoreEntry entry = data.get(pos);
            // Each entry is looked up again instead of being reused from the first pass, and a
            // missing one is skipped.
            if (entry == null) {
                continue;
            }
            // Ne baci snapshot dok je chunk unloaded — inače torch ostaje mrtvo zauvijek.
            if (!world.func_195588_v(pos)) {
                // The retry is 1200 ticks from now, however overdue the entry already was.
                data.reschedule(pos, now + LightEventSettings.RESTORE_RETRY_TICKS);
                WhispersDebug.event("relight_skip pos=" + fmt(pos) + " reason=chunk_unloaded");
                continue;
            }
            if (entry.kind == ExtinguishedLightSavedData.RestoreKind.LIT_OFF) {
                tryRestoreLit(world, data, pos, entry);
            } else {
                tryRestoreRemoved(world, data, pos, entry);
            }
        }
    }

    /**
     * Every outcome removes the entry. A different block, a missing lit property, a block that is
     * already lit, or a spot the snapshot cannot stand on ends the restore with no retry. On
     * success only the lit property of the current state is switched on, so its other property
     * values are kept instead of being taken from the snapshot.
     */
    private static boolean tryRestoreLit(ServerWorld world, ExtinguishedLightSavedData data, BlockPos pos,
            ExtinguishedLightSavedData.RestoreEntry entry) {
        BlockState current = world.func_180495_p(pos);
        Block expected = entry.snapshot.func_177230_c();
        if (current.func_177230_c() != expected || !current.func_235901_b_(BlockStateProperties.field_208190_q)) {
            data.remove(pos);
            WhispersDebug.event("relight_skip pos=" + fmt(pos) + " reason=block_changed");
            return false;
        }

        if (current.func_177229_b(BlockStateProperties.field_208190_q)) {
            data.remove(pos);
            WhispersDebug.event("relight_skip pos=" + fmt(pos) + " reason=already_lit");
            return false;
        }

        // Support is checked with the snapshot state at the current position.
        if (!entry.snapshot.func_196955_c(world, pos)) {
            data.remove(pos);
            WhispersDebug.event("relight_skip pos=" + fmt(pos) + " reason=invalid_support");
            return false;
        }

        data.remove(pos);
        world.func_180501_a(pos, current.func_206870_a(BlockStateProperties.field_208190_q, true), 3);
        world.func_184133_a(null, pos, SoundEvents.field_187643_bs, SoundCategory.BLOCKS, 0.3F, 0.85F);
        world.func_195598_a(ParticleTypes.field_197601_L,
                pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.6D, pos.func_177952_p() + 0.5D,
                4, 0.08D, 0.06D, 0.08D, 0.008D);
        logRelightComplete(pos, expected);
        return true;
    }

    /**
     * Places the snapshot back only when the func_76222_j test passes on the current block's
     * material and the snapshot could stand at the spot. Otherwise the entry is dropped with no
     * retry. Beyond that test it does not compare the current block with the snapshot, so whatever
     * block passes is replaced.
     */
    private static boolean tryRestoreRemoved(ServerWorld world, ExtinguishedLightSavedData data, BlockPos pos,
            ExtinguishedLightSavedData.RestoreEntry entry) {
        BlockState original = entry.snapshot;
        BlockState current = world.func_180495_p(pos);
        if (!current.func_185904_a().func_76222_j()) {
            data.remove(pos);
            WhispersDebug.event("relight_skip pos=" + fmt(pos) + " reason=blocked");
            return false;
        }

        if (!original.func_196955_c(world, pos)) {
            data.remove(pos);
            WhispersDebug.event("relight_skip pos=" + fmt(pos) + " reason=invalid_support");
            return false;
        }

        data.remove(pos);
        world.func_175656_a(pos, original);
        world.func_184133_a(null, pos, SoundEvents.field_187643_bs, SoundCategory.BLOCKS, 0.3F, 0.85F);
        world.func_195598_a(ParticleTypes.field_197601_L,
                pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D,
                5, 0.1D, 0.08D, 0.1D, 0.01D);
        logRelightComplete(pos, original.func_177230_c());
        return true;
    }

    private static void logRelightComplete(BlockPos pos, Block block) {
        ResourceLocation id = block.getRegistryName();
        WhispersDebug.event("relight_complete pos=" + fmt(pos) + " block=" + (id != null ? id : block));
    }

    private static String fmt(BlockPos pos) {
        return pos.func_177958_n() + "," + pos.func_177956_o() + "," + pos.func_177952_p();
    }

    /**
     * Scans the whole cube of side 2 * radius + 1 around center, reading the queue and the world
     * at each cell. Radius 10 checks 21^3 = 9261 positions, and a negative radius yields an empty
     * list. Results come in x, then y, then z order, which is the order fireFlicker walks when it
     * picks the first toggleable light.
     */
    public static List<BlockPos> findSafeTargets(ServerWorld world, BlockPos center, int radius) {
        List<BlockPos> found = new ArrayList<>();
        ExtinguishedLightSavedData data = ExtinguishedLightSavedData.get(world);
        BlockPos.Mutable cursor = new BlockPos.Mutable();

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    cursor.func_181079_c(center.func_177958_n() + dx,
                            center.func_177956_o() + dy,
                            center.func_177952_p() + dz);
                    // cursor is reused across iterations, so each position kept in the list is
                    // taken from func_185334_h.
                    BlockPos immutable = cursor.func_185334_h();
                    if (data.contains(immutable)) {
                        continue;
                    }
                    BlockState state = world.func_180495_p(immutable);
                    if (isSafeTarget(state, world, immutable)) {
                        found.add(immutable);
                    }
                }
            }
        }

        return found;
    }

    /**
     * The same shuffle-and-cap loop as LightEventManager.fire, without the darkness or logging. It
     * returns how many lights went out, which is 0 when max is 0 or nothing qualifies.
     */
    public static int snuffAround(ServerWorld world, BlockPos center, int radius, int max) {
        List<BlockPos> targets = findSafeTargets(world, center, radius);
        Collections.shuffle(targets, world.field_73012_v);
        int count = 0;
        for (BlockPos pos : targets) {
            if (count >= max) {
                break;
            }
            if (snuff(world, pos)) {
                count++;
            }
        }
        return count;
    }

    /** @deprecated Use {@link #snuffAround(ServerWorld, BlockPos, int, int)}. */
    @Deprecated
    public static int extinguishAround(ServerWorld world, BlockPos center, int radius, int max) {
        return snuffAround(world, center, radius, max);
    }

    /** @deprecated Use {@link #snuff(ServerWorld, BlockPos)}. */
    @Deprecated
    public static boolean extinguish(ServerWorld world, BlockPos pos) {
        return snuff(world, pos);
    }

    /**
     * Calls snuff, so it uses the long restore delay and also accepts removable lights. The short
     * delay exists only in snuffFlicker.
     */
    public static boolean flickerToggleable(ServerWorld world, BlockPos pos) {
        return snuff(world, pos);
    }

    /**
     * Restores a queued entry at once, ignoring its restoreAt and skipping the loaded-chunk check
     * that tickRestores makes. It returns false when nothing is queued under pos as given.
     */
    public static boolean relight(ServerWorld world, BlockPos pos) {
        ExtinguishedLightSavedData data = ExtinguishedLightSavedData.get(world);
        ExtinguishedLightSavedData.RestoreEntry entry = data.get(pos);
        if (entry == null) {
            return false;
        }
        BlockPos immutable = pos.func_185334_h();
        if (entry.kind == ExtinguishedLightSavedData.RestoreKind.LIT_OFF) {
            return tryRestoreLit(world, data, immutable, entry);
        }
        return tryRestoreRemoved(world, data, immutable, entry);
    }

    public static BlockPos relightNearest(ServerWorld world, BlockPos near, int radius) {
        ExtinguishedLightSavedData data = ExtinguishedLightSavedData.get(world);
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos pos : data.getAll().keySet()) {
            // dist is compared with radius * radius; for example, radius 8 accepts dist up to 64.
            // On ties the first key in map order is kept. Only that nearest entry is tried, so if
            // its relight fails the method returns null without trying another.
            double dist = pos.func_177951_i(near);
            if (dist <= radius * radius && dist < bestDist) {
                bestDist = dist;
                best = pos;
            }
        }
        if (best != null && relight(world, best)) {
            return best;
        }
        return null;
    }

    /**
     * Only sends a DarknessPacket carrying the duration to this player; no server-side state
     * changes here.
     */
    public static void triggerDarkness(ServerPlayerEntity player, int durationTicks) {
        WhispersNetwork.sendToPlayer(new DarknessPacket(durationTicks), player);
    }
}
