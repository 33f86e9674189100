package com.draremex.client;

import com.draremex.audio.JumpscareSounds;
import com.draremex.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.fml.RegistryObject;

/**
 * Client-side helpers for playing unique jumpscare variants via {@link ClientSoundHelper}.
 */
public final class JumpscareSoundsClient {
    private JumpscareSoundsClient() {
    }

    /**
     * Picks a random variant using the client level RNG and plays it as a UI sound.
     */
    public static void playRandomUi(Minecraft mc, float volume, float pitch) {
        // Without a level there is no RNG to pick a variant with, so nothing plays.
        if (mc == null || mc.field_71441_e == null) {
            return;
        }
        int index = JumpscareSounds.pickRandomVariant(mc.field_71441_e.field_73012_v);
        playVariantUi(mc, index, volume, pitch);
    }

    /** Plays a specific variant as a UI sound. */
    public static void playVariantUi(Minecraft mc, int index, float volume, float pitch) {
        String id = JumpscareSounds.variantId(index);
        RegistryObject<SoundEvent> holder = ModSounds.jumpscareVariantHolder(index);
        SoundEvent sound = ClientSoundHelper.resolve(mc, holder, id);
        // Returning here means the variant log records only sounds that were actually handed to
        // playback.
        if (sound == null) {
            return;
        }
        JumpscareSounds.logVariantPlayed(index);
        ClientSoundHelper.playUi(mc, sound, id, volume, pitch);
    }
}
