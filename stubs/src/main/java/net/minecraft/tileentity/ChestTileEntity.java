// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.tileentity;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

/** A chest's (or barrel's) 27 slots. */
public class ChestTileEntity extends TileEntity implements IInventory {
    private final ItemStack[] items = new ItemStack[27];

    public ChestTileEntity() {
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    /** setItem */
    @Override
    public void func_70299_a(int slot, ItemStack stack) {
        if (slot >= 0 && slot < items.length) items[slot] = stack == null ? ItemStack.EMPTY : stack;
    }

    /** setChanged */
    @Override
    public void func_70296_d() {}
}
