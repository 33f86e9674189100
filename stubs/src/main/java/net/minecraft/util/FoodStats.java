// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.util;

import net.minecraft.entity.player.PlayerEntity;

/** Food level 0-20 and saturation; a full bar slowly heals the player, an empty one slowly hurts. */
public class FoodStats {
    private int foodLevel = 20;
    private int tickTimer;

    public int func_75116_a() { return foodLevel; }

    public void func_75114_a(int level) { this.foodLevel = Math.max(0, Math.min(20, level)); }

    public void tick(PlayerEntity player) {
        if (foodLevel >= 18 && player.func_110143_aJ() > 0.0F && player.func_110143_aJ() < player.getMaxHealth()) {
            if (++tickTimer >= 80) {
                player.heal(1.0F);
                tickTimer = 0;
            }
        } else if (foodLevel <= 0) {
            if (++tickTimer >= 80) {
                if (player.func_110143_aJ() > 10.0F) player.func_70097_a(DamageSource.field_76377_j, 1.0F);
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }
}
