// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.particles;

import net.minecraft.util.ResourceLocation;

/** The vanilla particle types the mod spawns, named minecraft:<name>. */
public class ParticleTypes {
    public static final ParticleType<BlockParticleData> field_197611_d = name(new ParticleType<BlockParticleData>(), "block");
    public static final BasicParticleType field_197614_g = basic("crit");
    public static final BasicParticleType field_197624_q = basic("end_rod");
    public static final BasicParticleType field_197633_z = basic("heart");
    public static final BasicParticleType field_197594_E = basic("large_smoke");
    public static final BasicParticleType field_197601_L = basic("smoke");
    public static final BasicParticleType field_239811_B_ = basic("soul_fire_flame");
    public static final BasicParticleType field_239813_am_ = basic("ash");

    private ParticleTypes() {}

    private static BasicParticleType basic(String name) {
        return name(new BasicParticleType(), name);
    }

    /**
     * Only sets the name, unlike Minecraft, which also adds each type to its particle type
     * registry.
     */
    private static <T extends ParticleType<?>> T name(T type, String name) {
        type.setRegistryName(new ResourceLocation("minecraft", name));
        return type;
    }
}
