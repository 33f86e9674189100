// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.item;

import java.util.function.Consumer;

import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.IItemProvider;
import net.minecraft.util.text.ITextComponent;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null);

    private final Item item;
    private int count;
    private CompoundNBT tag;

    public ItemStack(IItemProvider item) {
        this(item, 1);
    }

    public ItemStack(IItemProvider item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public Item func_77973_b() { return func_190926_b() ? Items.AIR : item; }

    public boolean func_190926_b() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public int func_190916_E() { return func_190926_b() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int amount) { count += amount; }
    public void func_190918_g(int amount) { count -= amount; }

    public int getMaxStackSize() { return func_77973_b().getMaxStackSize(); }

    public ItemStack copy() {
        if (func_190926_b()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.copy();
        return copy;
    }

    // ---- tag ----
    public boolean hasTag() { return tag != null && !tag.getAllKeys().isEmpty(); }

    public CompoundNBT func_196082_o() {
        if (tag == null) tag = new CompoundNBT();
        return tag;
    }

    public CompoundNBT func_190925_c(String key) {
        CompoundNBT root = func_196082_o();
        if (!root.func_150297_b(key, 10)) root.func_218657_a(key, new CompoundNBT());
        return root.func_74775_l(key);
    }

    public ItemStack func_200302_a(ITextComponent name) {
        func_190925_c("display").func_74778_a("Name", name.getString());
        return this;
    }

    public boolean isEnchanted() { return tag != null && tag.func_74764_b("Enchantments"); }

    // ---- damage ----
    public boolean func_77984_f() {
        return !func_190926_b() && item.getMaxDamage() > 0 && (tag == null || !tag.func_74767_n("Unbreakable"));
    }

    public int getDamageValue() { return tag == null ? 0 : tag.func_74762_e("Damage"); }
    public void setDamageValue(int damage) { func_196082_o().func_74768_a("Damage", Math.max(0, damage)); }
    public int getMaxDamage() { return func_77973_b().getMaxDamage(); }

    /** Wears the item by amount; when it breaks, onBroken runs and the stack shrinks by one. */
    public <T extends LivingEntity> void func_222118_a(int amount, T entity, Consumer<T> onBroken) {
        if (!func_77984_f()) return;
        if (entity instanceof PlayerEntity && ((PlayerEntity) entity).func_184812_l_()) return;
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            onBroken.accept(entity);
            func_190918_g(1);
            setDamageValue(0);
        }
    }

    public boolean sameItem(ItemStack other) { return other.func_77973_b() == func_77973_b(); }

    public static boolean tagMatches(ItemStack a, ItemStack b) {
        // A missing tag on the first stack matches an empty tag on the second, which the real
        // check treats as different; an empty tag on the first still fails against a missing one.
        return a.tag == null ? !b.hasTag() : a.tag.equals(b.tag);
    }

    @Override
    public String toString() { return func_190916_E() + " " + func_77973_b(); }
}
