// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity.monster;

import net.minecraft.entity.CreatureEntity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.ai.attributes.AttributeModifierMap;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.world.World;

public abstract class MonsterEntity extends CreatureEntity {
    protected MonsterEntity(EntityType<? extends MonsterEntity> type, World world) {
        super(type, world);
        this.field_70728_aV = 5;
    }

    public static AttributeModifierMap.MutableAttribute func_234295_eP_() {
        return createMobAttributes().add(Attributes.field_233823_f_);
    }

    @Override
    protected AttributeModifierMap defaultAttributes() {
        // Every monster here defaults to speed 0.23; Minecraft's creeper has 0.25.
        return func_234295_eP_().func_233815_a_(Attributes.field_233821_d_, 0.23).func_233813_a_();
    }

    protected boolean func_225511_J_() { return true; }
}
