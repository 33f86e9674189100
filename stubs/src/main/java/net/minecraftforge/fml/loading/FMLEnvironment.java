// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** Set by standin.ModLoader.load from the host's dist. */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
