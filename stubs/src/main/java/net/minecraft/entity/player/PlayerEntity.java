// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.ai.attributes.AttributeModifierMap;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.FoodStats;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;

/**
 * Builds the player from a plain name and gives it the name-derived offline-style id, where the
 * real player takes name and id from a game profile; when it dies it drops everything, ignoring
 * the keep-inventory game rule and the curse of vanishing, both of which the real player honours.
 */
public abstract class PlayerEntity extends LivingEntity {
    public final PlayerInventory field_71071_by = new PlayerInventory(this);
    public final PlayerAbilities abilities = new PlayerAbilities();
    protected final FoodStats foodData = new FoodStats();
    private final String name;
    private BlockPos sleepingPos;
    private int sleepCounter;

    protected PlayerEntity(World world, String name) {
        super(EntityType.PLAYER, world);
        this.name = name;
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    protected AttributeModifierMap defaultAttributes() {
        return LivingEntity.createLivingAttributes().func_233815_a_(Attributes.field_233823_f_, 1.0)
                .func_233815_a_(Attributes.field_233821_d_, 0.1).func_233813_a_();
    }

    @Override
    public ITextComponent func_200200_C_() { return new StringTextComponent(name); }

    public String getScoreboardName() { return name; }

    /**
     * Only sleeping lowers the eyes here, while the real player also lowers them when crouching or
     * swimming.
     */
    @Override
    public float getEyeHeight() { return isSleeping() ? 0.2F : 1.62F; }

    public boolean func_184812_l_() { return abilities.instabuild; }

    public FoodStats func_71024_bL() { return foodData; }

    @Override
    public ItemStack func_184586_b(Hand hand) {
        return hand == Hand.MAIN_HAND ? field_71071_by.getSelected() : field_71071_by.offhand.get(0);
    }

    /** Chat or action-bar text for this player; the server player prints it. */
    public void func_146105_b(ITextComponent message, boolean actionBar) {}

    /** Throws a stack in front of the player; returns the item entity (null for an empty stack). */
    public ItemEntity func_71019_a(ItemStack stack, boolean traceItem) {
        if (stack.func_190926_b()) return null;
        ItemEntity item = new ItemEntity(field_70170_p, func_226277_ct_(), func_226280_cw_() - 0.3, func_226281_cx_(), stack);
        item.setPickUpDelay(40);
        // The throw always goes straight along the look direction, with none of the random spread
        // the real drop adds.
        Vector3d look = func_70040_Z().func_186678_a(0.3);
        item.func_213293_j(look.field_72450_a, look.field_72448_b + 0.1, look.field_72449_c);
        field_70170_p.func_217376_c(item);
        return item;
    }

    // ---- sleeping ----
    public boolean isSleeping() { return sleepingPos != null; }

    @Override
    public boolean func_70608_bn() { return isSleeping(); }

    public boolean isSleepingLongEnough() { return isSleeping() && sleepCounter >= 100; }

    /** Lies down in the bed at pos. */
    public void startSleeping(BlockPos bed) {
        this.sleepingPos = bed;
        this.sleepCounter = 0;
        func_70012_b(bed.func_177958_n() + 0.5, bed.func_177956_o() + 0.6875, bed.func_177952_p() + 0.5, field_70177_z, field_70125_A);
        func_213293_j(0, 0, 0);
    }

    /** Gets out of bed, standing on top of it. */
    public void stopSleeping() {
        if (sleepingPos == null) return;
        BlockPos bed = sleepingPos;
        sleepingPos = null;
        sleepCounter = 0;
        func_70012_b(bed.func_177958_n() + 0.5, bed.func_177956_o() + 1.0, bed.func_177952_p() + 0.5, field_70177_z, field_70125_A);
    }

    @Override
    protected boolean isImmobile() { return super.isImmobile() || isSleeping(); }

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (abilities.invulnerable && source != DamageSource.field_76380_i) return false;
        boolean hurt = super.func_70097_a(source, amount);
        if (hurt && isSleeping()) stopSleeping();
        return hurt;
    }

    @Override
    protected void func_213333_a(DamageSource source, int looting, boolean recentlyHit) {
        // Each filled slot drops in place with the same fixed pickup delay, where the real player
        // scatters the items.
        for (int i = 0; i < field_71071_by.getContainerSize(); i++) {
            ItemStack stack = field_71071_by.getItem(i);
            if (!stack.func_190926_b()) {
                field_71071_by.func_70299_a(i, ItemStack.EMPTY);
                ItemEntity item = new ItemEntity(field_70170_p, func_226277_ct_(), func_226280_cw_() - 0.3, func_226281_cx_(), stack);
                item.setPickUpDelay(40);
                field_70170_p.func_217376_c(item);
            }
        }
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (isSleeping()) {
            if (sleepCounter < 110) sleepCounter++;
        }
        if (!field_70170_p.field_72995_K) foodData.tick(this);
    }

    /** A dead player waits for the host to respawn it. */
    @Override
    protected void tickDeath() { deathTime++; }

    @Override
    protected void travel() {
        if (!isSleeping()) super.travel();
    }

    @Override
    public boolean isNoGravity() { return super.isNoGravity() || abilities.flying; }

    /** Players stay where the host or a teleport put them unless the ground is gone under them. */
    @Override
    protected void serverAiStep() {}
}
