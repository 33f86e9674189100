// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.world.storage;

import net.minecraft.nbt.CompoundNBT;

public abstract class WorldSavedData {
    private final String id;

    public WorldSavedData(String id) { this.id = id; }

    /** load */
    public abstract void func_76184_a(CompoundNBT nbt);

    /** save */
    public abstract CompoundNBT func_189551_b(CompoundNBT nbt);

    /** setDirty (saved data stays in memory for the run, so there is nothing to write) */
    public void func_76185_a() {}
}
