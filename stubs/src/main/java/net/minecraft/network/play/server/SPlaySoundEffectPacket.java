// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.network.play.server;

import net.minecraft.network.IPacket;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

/** A sound played for one player at a position (the host prints only the sound and the place). */
public class SPlaySoundEffectPacket implements IPacket<Object> {
    private final SoundEvent sound;
    private final double x;
    private final double y;
    private final double z;

    public SPlaySoundEffectPacket(SoundEvent sound, SoundCategory source, double x, double y, double z, float volume, float pitch) {
        this.sound = sound;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public SoundEvent getSound() { return sound; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
}
