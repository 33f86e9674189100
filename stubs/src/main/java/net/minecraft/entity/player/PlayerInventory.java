// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

/** 36 main slots (0-8 hotbar), 4 armor slots, 1 offhand slot. */
public class PlayerInventory implements IInventory {
    public final List<ItemStack> field_70462_a = Arrays.asList(filled(36));
    public final List<ItemStack> armor = Arrays.asList(filled(4));
    public final List<ItemStack> offhand = Arrays.asList(filled(1));
    public int selected;
    public final PlayerEntity player;

    public PlayerInventory(PlayerEntity player) {
        this.player = player;
    }

    private static ItemStack[] filled(int n) {
        ItemStack[] a = new ItemStack[n];
        Arrays.fill(a, ItemStack.EMPTY);
        return a;
    }

    public ItemStack getSelected() { return field_70462_a.get(selected); }

    /** Merges into matching stacks, then into empty slots; the given stack keeps what did not fit. */
    public boolean func_70441_a(ItemStack stack) {
        if (stack.func_190926_b()) return false;
        // Fills main slots 0-35 in index order, while the real inventory first tries the selected
        // slot and the offhand.
        for (int i = 0; i < field_70462_a.size() && stack.func_190916_E() > 0; i++) {
            ItemStack slot = field_70462_a.get(i);
            if (!slot.func_190926_b() && slot.sameItem(stack) && ItemStack.tagMatches(slot, stack) && !slot.func_77984_f()) {
                int move = Math.min(stack.func_190916_E(), slot.getMaxStackSize() - slot.func_190916_E());
                if (move > 0) {
                    slot.grow(move);
                    stack.func_190918_g(move);
                }
            }
        }
        for (int i = 0; i < field_70462_a.size() && stack.func_190916_E() > 0; i++) {
            if (field_70462_a.get(i).func_190926_b()) {
                int move = Math.min(stack.func_190916_E(), stack.getMaxStackSize());
                ItemStack placed = stack.copy();
                placed.setCount(move);
                field_70462_a.set(i, placed);
                stack.func_190918_g(move);
            }
        }
        func_70296_d();
        return stack.func_190916_E() <= 0;
    }

    public boolean func_70431_c(ItemStack stack) {
        for (List<ItemStack> list : Arrays.asList(field_70462_a, armor, offhand)) {
            for (ItemStack s : list) if (!s.func_190926_b() && s.sameItem(stack)) return true;
        }
        return false;
    }

    public int getContainerSize() { return 41; }

    private List<ItemStack> listFor(int slot) {
        return slot < 36 ? field_70462_a : slot < 40 ? armor : offhand;
    }

    private static int indexFor(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    public ItemStack getItem(int slot) { return listFor(slot).get(indexFor(slot)); }

    @Override
    public void func_70299_a(int slot, ItemStack stack) { listFor(slot).set(indexFor(slot), stack); }

    /**
     * Does nothing here, while the real inventory counts each change.
     */
    @Override
    public void func_70296_d() {}

    /** Copies all slots from another inventory (respawn keeps nothing unless asked). */
    public void replaceWith(PlayerInventory other) {
        // Each stack is copied here, while the real inventory moves the other inventory's stacks
        // across as they are.
        for (int i = 0; i < getContainerSize(); i++) func_70299_a(i, other.getItem(i).copy());
        selected = other.selected;
    }
}
