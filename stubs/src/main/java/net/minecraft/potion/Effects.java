// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.potion;

import net.minecraft.util.ResourceLocation;

/** The vanilla effects the mod applies, named minecraft:<name>. */
public class Effects {
    public static final Effect field_76421_d = make("slowness");

    private Effects() {}

    private static Effect make(String name) {
        Effect e = new Effect();
        e.setRegistryName(new ResourceLocation("minecraft", name));
        return e;
    }
}
