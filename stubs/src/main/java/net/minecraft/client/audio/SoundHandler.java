// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.client.audio;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;

import standin.Out;

/** Plays sounds for the local player: each one is printed as the player hears it. */
public class SoundHandler {
    private final Minecraft mc;

    public SoundHandler(Minecraft mc) {
        this.mc = mc;
    }

    public void func_147682_a(ISound sound) {
        ClientPlayerEntity player = mc.field_71439_g;
        if (player == null) {
            return;
        }
        double x = sound.getX();
        double y = sound.getY();
        double z = sound.getZ();
        if (sound.isRelative()) {
            x += player.func_226277_ct_();
            y += player.func_226278_cu_();
            z += player.func_226281_cx_();
        }
        Out.line("[sound] " + player.func_200200_C_().getString() + ": " + sound.getSoundLocation()
                + String.format(Locale.ROOT, " at %.1f %.1f %.1f", x, y, z));
    }
}
