// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

/** Slots of items (player inventory, chests). */
public interface IInventory {
    void func_70299_a(int slot, ItemStack stack);

    void func_70296_d();
}
