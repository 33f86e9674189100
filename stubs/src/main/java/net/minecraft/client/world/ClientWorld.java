// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.client.world;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SimpleSound;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

/** The client's view of the world: the same blocks, entities, time and weather as the server world it reads. */
public class ClientWorld extends World {
    private final ServerWorld server;

    public ClientWorld(ServerWorld server) {
        super(true, server);
        this.server = server;
    }

    /** The server world this view reads. */
    public ServerWorld serverWorld() {
        return server;
    }

    /** playLocalSound: heard by the local player only. */
    @Override
    public void func_184134_a(double x, double y, double z, SoundEvent sound, SoundCategory category, float volume,
                              float pitch, boolean distanceDelay) {
        if (sound != null) {
            Minecraft.func_71410_x().func_147118_V().func_147682_a(
                    new SimpleSound(sound, category, volume, pitch, x, y, z));
        }
    }
}
