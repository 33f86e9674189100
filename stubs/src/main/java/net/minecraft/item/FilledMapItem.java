// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.item;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.world.World;

/** A map stack: its tag holds a new map id (the host draws no maps, so nothing else is kept). */
public class FilledMapItem extends Item {
    private static int nextId;

    public FilledMapItem(Properties properties) {
        super(properties);
    }

    public static synchronized ItemStack func_195952_a(World world, int x, int z, byte scale, boolean trackingPosition, boolean unlimitedTracking) {
        ItemStack stack = new ItemStack(Items.FILLED_MAP);
        CompoundNBT tag = stack.func_196082_o();
        tag.func_74768_a("map", nextId++);
        return stack;
    }
}
