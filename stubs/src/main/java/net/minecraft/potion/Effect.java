// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.potion;

import net.minecraftforge.registries.ForgeRegistryEntry;

/** A potion effect kind (slowness...). */
public class Effect extends ForgeRegistryEntry<Effect> {
    @Override
    public String toString() { return String.valueOf(getRegistryName()); }
}
