// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.world.World;

/** A map stack: its tag holds the map id; the map's center and scale are kept here for the run. */
public class FilledMapItem extends Item {
    private static final Map<Integer, int[]> MAPS = new HashMap<>();
    private static int nextId;

    public FilledMapItem(Properties properties) {
        super(properties);
    }

    public static synchronized ItemStack func_195952_a(World world, int x, int z, byte scale, boolean trackingPosition, boolean unlimitedTracking) {
        int size = 128 << scale;
        int centerX = (int) Math.floor((x + 64.0) / size) * size + size / 2 - 64;
        int centerZ = (int) Math.floor((z + 64.0) / size) * size + size / 2 - 64;
        int id = nextId++;
        MAPS.put(id, new int[] {centerX, centerZ, scale});
        ItemStack stack = new ItemStack(Items.FILLED_MAP);
        CompoundNBT tag = stack.func_196082_o();
        tag.func_74768_a("map", id);
        return stack;
    }
}
