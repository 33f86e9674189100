// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.world.gen;

public class Heightmap {
    public enum Type {
        /** every block except air */
        WORLD_SURFACE,
        /** blocks that stop movement, and liquids */
        MOTION_BLOCKING,
        /** as MOTION_BLOCKING, without leaves */
        MOTION_BLOCKING_NO_LEAVES
    }
}
