// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

/** A sound at a place, or (for the user interface) at the listener. Volume and pitch are not modelled. */
public class SimpleSound implements ISound {
    private final ResourceLocation location;
    private final double x;
    private final double y;
    private final double z;
    private final boolean relative;

    public SimpleSound(SoundEvent sound, SoundCategory category, float volume, float pitch,
                       double x, double y, double z) {
        this(sound.func_187503_a(), x, y, z, false);
    }

    private SimpleSound(ResourceLocation location, double x, double y, double z, boolean relative) {
        this.location = location;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
    }

    public static SimpleSound func_194007_a(SoundEvent sound, float volume, float pitch) {
        return new SimpleSound(sound.func_187503_a(), 0, 0, 0, true);
    }

    @Override
    public ResourceLocation getSoundLocation() {
        return location;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }

    @Override
    public boolean isRelative() {
        return relative;
    }
}
