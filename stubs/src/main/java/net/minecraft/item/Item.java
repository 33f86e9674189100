// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.item;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.ActionResult;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.IItemProvider;
import net.minecraft.world.World;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class Item extends ForgeRegistryEntry<Item> implements IItemProvider {
    private final int maxStackSize;
    private final int maxDamage;
    private final ItemGroup category;
    private final boolean edible;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.category = properties.category;
        this.edible = properties.edible;
    }

    @Override
    public Item asItem() { return this; }

    public int getMaxStackSize() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }
    public boolean func_219971_r() { return edible; }

    /**
     * Always passes, even for food items, which the real method starts eating when the player can
     * eat.
     */
    public ActionResult<ItemStack> func_77659_a(World world, PlayerEntity player, Hand hand) {
        return ActionResult.pass(player.func_184586_b(hand));
    }

    public ActionResultType func_195939_a(ItemUseContext context) { return ActionResultType.PASS; }

    public boolean func_77636_d(ItemStack stack) { return stack.isEnchanted(); }

    @Override
    public String toString() { return String.valueOf(getRegistryName()); }

    public static class Properties {
        private int maxStackSize = 64;
        private int maxDamage;
        private ItemGroup category;
        private boolean edible;

        public Properties func_200916_a(ItemGroup group) {
            this.category = group;
            return this;
        }

        public Properties func_200917_a(int size) {
            if (maxDamage > 0) throw new RuntimeException("An item that takes damage cannot also stack.");
            this.maxStackSize = size;
            return this;
        }

        public Properties func_200918_c(int durability) {
            this.maxDamage = durability;
            this.maxStackSize = 1;
            return this;
        }

        /**
         * Only marks the item edible, while the real property takes a food object with nutrition
         * and saturation.
         */
        public Properties food() {
            this.edible = true;
            return this;
        }
    }
}
