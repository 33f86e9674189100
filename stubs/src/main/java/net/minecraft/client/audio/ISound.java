// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

/** A sound to play: its id and where (a relative sound's position is an offset from the listener). */
public interface ISound {
    ResourceLocation getSoundLocation();

    double getX();

    double getY();

    double getZ();

    boolean isRelative();
}
