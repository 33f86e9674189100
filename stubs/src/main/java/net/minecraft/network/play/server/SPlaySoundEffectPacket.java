// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.network.play.server;

import net.minecraft.network.IPacket;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

/** A sound played for one player at a position. */
public class SPlaySoundEffectPacket implements IPacket<Object> {
    private final SoundEvent sound;
    private final SoundCategory source;
    private final double x;
    private final double y;
    private final double z;
    private final float volume;
    private final float pitch;

    public SPlaySoundEffectPacket(SoundEvent sound, SoundCategory source, double x, double y, double z, float volume, float pitch) {
        this.sound = sound;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.volume = volume;
        this.pitch = pitch;
    }

    public SoundEvent getSound() { return sound; }
    public SoundCategory getSource() { return source; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
}
