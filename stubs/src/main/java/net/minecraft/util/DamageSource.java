// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;

public class DamageSource {
    public static final DamageSource field_76370_b = new DamageSource("onFire");
    public static final DamageSource field_76377_j = new DamageSource("generic");
    public static final DamageSource field_76376_m = new DamageSource("magic");
    public static final DamageSource field_76380_i = new DamageSource("outOfWorld");

    private final String msgId;
    private final Entity entity;

    public DamageSource(String msgId) {
        this(msgId, null);
    }

    private DamageSource(String msgId, Entity entity) {
        this.msgId = msgId;
        this.entity = entity;
    }

    /** Damage dealt by a mob's melee attack. */
    public static DamageSource func_76358_a(LivingEntity mob) {
        return new DamageSource("mob", mob);
    }

    /** The entity that caused the damage, or null. */
    public Entity func_76346_g() { return entity; }

    /** "death.attack.<msgId>" with the victim name (and the attacker's name for mob attacks). */
    public ITextComponent deathMessage(ITextComponent victimName) {
        if (entity != null) {
            return new TranslationTextComponent("death.attack." + msgId, victimName, entity.func_200200_C_());
        }
        return new TranslationTextComponent("death.attack." + msgId, victimName);
    }

    @Override
    public String toString() { return "DamageSource{" + msgId + "}"; }
}
