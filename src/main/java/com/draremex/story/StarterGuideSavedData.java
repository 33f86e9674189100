/*
 * Saves the set of player UUIDs that have received the starter guide. The read method replaces the
 * set with the UUIDs from a "players" list of compounds that each hold an "id". The write method
 * builds that same list from the set. get returns a single shared instance from the overworld's
 * data storage, creating it if needed.
 */
package com.draremex.story;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.world.server.ServerWorld;
import net.minecraft.world.storage.DimensionSavedDataManager;
import net.minecraft.world.storage.WorldSavedData;

public class StarterGuideSavedData extends WorldSavedData {
    /**
     * NAME is passed to the superclass and also used as the key to look up the data in storage, so
     * both must stay the same.
     */
    private static final String NAME = "whispers_starter_guide";

    private final Set<UUID> given = new HashSet<>();

    public StarterGuideSavedData() {
        super(NAME);
    }

    public boolean hasGiven(UUID playerId) {
        return given.contains(playerId);
    }

    public void markGiven(UUID playerId) {
        // The data is marked dirty only when the UUID was not already present, so duplicate calls
        // do not cause a save.
        if (given.add(playerId)) func_76185_a();
    }

    @Override
    public void func_76184_a(CompoundNBT nbt) {
        // The set is cleared first, so loading replaces the contents instead of merging with what
        // was already held.
        given.clear();
        // 10 is the compound tag type, so only compound entries in the list are read.
        ListNBT list = nbt.func_150295_c("players", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundNBT entry = list.func_150305_b(i);
            // Entries without an "id" UUID are skipped without error.
            if (entry.func_186855_b("id")) given.add(entry.func_186857_a("id"));
        }
    }

    @Override
    public CompoundNBT func_189551_b(CompoundNBT nbt) {
        ListNBT list = new ListNBT();
        for (UUID id : given) {
            CompoundNBT entry = new CompoundNBT();
            entry.func_186854_a("id", id);
            list.add(entry);
        }
        nbt.func_218657_a("players", list);
        return nbt;
    }

    // Stored on the overworld so every dimension shares one record.
    public static StarterGuideSavedData get(ServerWorld world) {
        ServerWorld overworld = world.func_73046_m().func_241755_D_();
        DimensionSavedDataManager storage = overworld.func_217481_x();
        // This returns the stored instance, or creates one with the no-argument constructor if
        // none exists under NAME.
        return storage.func_215752_a(StarterGuideSavedData::new, NAME);
    }
}
