// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity.item;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

/** A dropped stack: falls, is picked up by a player standing on it, despawns after five minutes. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, World world) {
        super(type, world);
    }

    public ItemEntity(World world, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, world);
        func_70012_b(x, y, z, field_70146_Z.nextFloat() * 360.0F, 0.0F);
        func_213293_j(field_70146_Z.nextDouble() * 0.2 - 0.1, 0.2, field_70146_Z.nextDouble() * 0.2 - 0.1);
        this.item = stack;
    }

    public void setPickUpDelay(int ticks) { this.pickupDelay = ticks; }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (item.func_190926_b()) {
            func_70106_y();
            return;
        }
        if (pickupDelay > 0) pickupDelay--;
        Vector3d m = func_213322_ci();
        double my = isNoGravity() ? m.field_72448_b : m.field_72448_b - 0.04;
        func_213293_j(m.field_72450_a, my, m.field_72449_c);
        func_213315_a(MoverType.SELF, func_213322_ci());
        Vector3d after = func_213322_ci();
        double drag = onGround ? 0.5 : 0.98;
        func_213293_j(after.field_72450_a * drag, after.field_72448_b * 0.98, after.field_72449_c * drag);
        if (field_70170_p.field_72995_K) return;
        if (++age >= 6000) {
            func_70106_y();
            return;
        }
        // Pickup here uses a box grown by one block, never merges nearby stacks and posts no
        // pickup event, unlike vanilla with Forge.
        if (pickupDelay == 0) {
            List<PlayerEntity> players = field_70170_p.func_217357_a(PlayerEntity.class, func_174813_aQ().func_186662_g(1.0));
            for (PlayerEntity p : players) {
                if (!p.func_70089_S() || p.func_175149_v()) continue;
                p.field_71071_by.func_70441_a(item);
                if (item.func_190926_b()) {
                    func_70106_y();
                    return;
                }
            }
        }
    }
}
