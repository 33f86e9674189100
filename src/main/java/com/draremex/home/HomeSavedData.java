/*
 * Keeps every player's learned home in one map keyed by UUID, persisted as world saved data under
 * a fixed name. get always resolves through the overworld's storage, so callers in any dimension
 * share one instance. set and clear mark the data dirty so it gets written. The read override
 * replaces the whole map from a list of player/data entries, and the write override rebuilds that
 * list from the map.
 */
package com.draremex.home;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.world.server.ServerWorld;
import net.minecraft.world.storage.DimensionSavedDataManager;
import net.minecraft.world.storage.WorldSavedData;

public class HomeSavedData extends WorldSavedData {
    private static final String NAME = "whispers_homes";
    private final Map<UUID, HomeData> homes = new HashMap<>();

    public HomeSavedData() { super(NAME); }

    public HomeData get(UUID player) { return homes.get(player); }
    /**
     * has is stricter than get: an entry stored with detected false counts as absent here, but get
     * still returns it.
     */
    public boolean has(UUID player) {
        HomeData hd = homes.get(player);
        return hd != null && hd.isDetected();
    }
    public void set(UUID player, HomeData hd) {
        homes.put(player, hd);
        func_76185_a();
    }
    public void clear(UUID player) {
        // Marks dirty only when an entry was actually removed, so clearing an unknown player
        // writes nothing.
        if (homes.remove(player) != null) func_76185_a();
    }

    @Override
    public void func_76184_a(CompoundNBT nbt) {
        // Clears first so entries from before a reload cannot survive it. Type 10 selects compound
        // entries in the list.
        homes.clear();
        ListNBT list = nbt.func_150295_c("homes", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundNBT entry = list.func_150305_b(i);
            UUID id = entry.func_186857_a("player");
            HomeData hd = HomeData.load(entry.func_74775_l("data"));
            homes.put(id, hd);
        }
    }

    @Override
    public CompoundNBT func_189551_b(CompoundNBT nbt) {
        ListNBT list = new ListNBT();
        // Entries are written in HashMap order, which is not fixed; reading does not depend on it.
        for (Map.Entry<UUID, HomeData> e : homes.entrySet()) {
            CompoundNBT entry = new CompoundNBT();
            entry.func_186854_a("player", e.getKey());
            entry.func_218657_a("data", e.getValue().save());
            list.add(entry);
        }
        nbt.func_218657_a("homes", list);
        return nbt;
    }

    /**
     * Get saved data via the overworld (single instance regardless of caller world).
     */
    public static HomeSavedData get(ServerWorld anyWorld) {
        ServerWorld overworld = anyWorld.func_73046_m().func_241755_D_(); // getOverworld()
        DimensionSavedDataManager storage = overworld.func_217481_x();
        return storage.func_215752_a(HomeSavedData::new, NAME);
    }
}
