// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.util;

import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla sounds the mod plays, registered as minecraft:<name> in ForgeRegistries.SOUND_EVENTS. */
public class SoundEvents {
    /**
     * Only these vanilla sounds exist in this stub, each built and registered while the class
     * loads, whereas Minecraft's own class declares every vanilla sound.
     */
    public static final SoundEvent field_187674_a = register("ambient.cave");
    public static final SoundEvent field_187534_aX = register("entity.enderman.teleport");
    public static final SoundEvent field_187539_bB = register("entity.generic.explode");
    public static final SoundEvent field_187552_ah = register("block.wool.place");
    public static final SoundEvent field_187554_ai = register("block.wool.step");
    public static final SoundEvent field_187561_bM = register("block.glass.break");
    public static final SoundEvent field_187579_bV = register("block.grass.step");
    public static final SoundEvent field_187608_cH = register("block.iron_door.close");
    public static final SoundEvent field_187643_bs = register("block.fire.ambient");
    public static final SoundEvent field_187646_bt = register("block.fire.extinguish");
    public static final SoundEvent field_187754_de = register("entity.lightning_bolt.thunder");
    public static final SoundEvent field_187814_ei = register("block.portal.trigger");
    public static final SoundEvent field_187855_gD = register("entity.wither.spawn");
    public static final SoundEvent field_187875_gN = register("block.wooden_door.open");
    public static final SoundEvent field_187877_gO = register("block.wooden_trapdoor.close");
    public static final SoundEvent field_187879_gP = register("block.wooden_trapdoor.open");
    public static final SoundEvent field_187881_gQ = register("block.wood.break");
    public static final SoundEvent field_187889_gU = register("block.wood.hit");
    public static final SoundEvent field_187891_gV = register("block.wood.place");
    public static final SoundEvent field_187897_gY = register("block.wood.step");
    public static final SoundEvent field_187927_ha = register("entity.zombie.attack_wooden_door");
    public static final SoundEvent field_190021_aL = register("block.enchantment_table.use");
    public static final SoundEvent field_191264_hc = register("entity.vex.ambient");
    public static final SoundEvent field_232817_mr_ = register("block.respawn_anchor.charge");
    public static final SoundEvent field_232818_ms_ = register("block.respawn_anchor.deplete");

    private SoundEvents() {}

    private static SoundEvent register(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        SoundEvent sound = new SoundEvent(id);
        sound.setRegistryName(id);
        ForgeRegistries.SOUND_EVENTS.register(sound);
        return sound;
    }
}
