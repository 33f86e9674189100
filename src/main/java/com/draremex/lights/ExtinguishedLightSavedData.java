/*
 * A per-world saved table of lights that have been turned off or removed, keyed by block position.
 * Each entry holds the block state to put back, how the light was taken out, and the world time at
 * which to restore it. LightManager adds entries when it snuffs a light, scans them on each
 * restore tick, and deletes them when a relight succeeds or is abandoned. queue, and any remove or
 * reschedule that finds its key, call func_76185_a after changing the table. The table is written
 * as an NBT list under "lights" and read back from it.
 */
package com.draremex.lights;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.BlockState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.nbt.NBTUtil;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;
import net.minecraft.world.storage.DimensionSavedDataManager;
import net.minecraft.world.storage.WorldSavedData;

public class ExtinguishedLightSavedData extends WorldSavedData {

    private static final String NAME = "whispers_lights";

    /**
     * REMOVED means the block was deleted and must be placed again from the snapshot. LIT_OFF
     * means the block stayed in place and only its lit property was set to false.
     */
    public enum RestoreKind {
        REMOVED,
        LIT_OFF
    }

    public static final class RestoreEntry {
        public final BlockState snapshot;
        public final RestoreKind kind;
        /**
         * Not final, so reschedule can move it. LightManager.tickRestores treats a value of 0 or
         * less as unscheduled and assigns a fresh time.
         */
        public long restoreAt;

        RestoreEntry(BlockState snapshot, RestoreKind kind, long restoreAt) {
            this.snapshot = snapshot;
            this.kind = kind;
            this.restoreAt = restoreAt;
        }
    }

    /**
     * queue stores keys as the position returned by func_185334_h. get, contains, remove and
     * reschedule look up the argument as given.
     */
    private final Map<BlockPos, RestoreEntry> pending = new HashMap<>();

    public ExtinguishedLightSavedData() {
        super(NAME);
    }

    public void queue(BlockPos pos, BlockState snapshot, RestoreKind kind, long restoreAt) {
        // Queuing the same position again replaces the earlier entry, so each position holds at
        // most one entry.
        pending.put(pos.func_185334_h(), new RestoreEntry(snapshot, kind, restoreAt));
        func_76185_a();
    }

    public RestoreEntry get(BlockPos pos) {
        return pending.get(pos);
    }

    public RestoreEntry remove(BlockPos pos) {
        RestoreEntry entry = pending.remove(pos);
        if (entry != null) {
            func_76185_a();
        }
        return entry;
    }

    public void reschedule(BlockPos pos, long restoreAt) {
        RestoreEntry entry = pending.get(pos);
        if (entry != null) {
            entry.restoreAt = restoreAt;
            func_76185_a();
        }
    }

    public boolean contains(BlockPos pos) {
        return pending.containsKey(pos);
    }

    /**
     * Returns the live map, not a copy. Changes made through it do not call func_76185_a.
     */
    public Map<BlockPos, RestoreEntry> getAll() {
        return pending;
    }

    @Override
    public void func_76184_a(CompoundNBT nbt) {
        // Clearing first makes a load replace the table instead of merging into it.
        pending.clear();
        // Type 10 selects compound elements, which is the form func_189551_b writes.
        ListNBT list = nbt.func_150295_c("lights", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundNBT entry = list.func_150305_b(i);
            BlockPos pos = BlockPos.func_218283_e(entry.func_74763_f("pos"));
            BlockState state = NBTUtil.func_190008_d(entry.func_74775_l("state"));
            // An entry without a kind loads as REMOVED, and one without restoreAt loads as 0,
            // which tickRestores later reschedules. A kind string that matches no constant makes
            // valueOf throw.
            RestoreKind kind = entry.func_74764_b("kind")
                    ? RestoreKind.valueOf(entry.func_74779_i("kind"))
                    : RestoreKind.REMOVED;
            long restoreAt = entry.func_74764_b("restoreAt") ? entry.func_74763_f("restoreAt") : 0L;
            pending.put(pos, new RestoreEntry(state, kind, restoreAt));
        }
    }

    @Override
    public CompoundNBT func_189551_b(CompoundNBT nbt) {
        ListNBT list = new ListNBT();
        for (Map.Entry<BlockPos, RestoreEntry> entry : pending.entrySet()) {
            CompoundNBT compound = new CompoundNBT();
            compound.func_74772_a("pos", entry.getKey().func_218275_a());
            compound.func_218657_a("state", NBTUtil.func_190009_a(entry.getValue().snapshot));
            compound.func_74778_a("kind", entry.getValue().kind.name());
            compound.func_74772_a("restoreAt", entry.getValue().restoreAt);
            list.add(compound);
        }
        nbt.func_218657_a("lights", list);
        return nbt;
    }

    /**
     * Looks up the shared instance stored under NAME in the world's storage, passing the
     * no-argument constructor for the case where none is stored yet.
     */
    public static ExtinguishedLightSavedData get(ServerWorld world) {
        DimensionSavedDataManager storage = world.func_217481_x();
        return storage.func_215752_a(ExtinguishedLightSavedData::new, NAME);
    }
}
