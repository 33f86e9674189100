package com.draremex.client;

import com.draremex.registry.ModSounds;
import com.draremex.util.SafeAssetFallback;
import com.draremex.util.SoundUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SimpleSound;
import net.minecraft.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.fml.RegistryObject;

/**
 * Safe access to whispers sounds from client-only code paths.
 */
public final class ClientSoundHelper {

    private ClientSoundHelper() {
    }

    /** Plays a non-positioned UI/client sound only when its asset is present. */
    public static void playUi(Minecraft mc, RegistryObject<SoundEvent> holder, String soundId,
                              float volume, float pitch) {
        // resolve may return null; the overload below rejects that through canPlay.
        playUi(mc, resolve(mc, holder, soundId), soundId, volume, pitch);
    }

    /** Plays a non-positioned UI/client sound only when its asset is present. */
    public static void playUi(Minecraft mc, SoundEvent sound, String warnId,
                              float volume, float pitch) {
        // Without a mc or the object returned by func_147118_V, there is nothing to play through.
        if (mc == null || mc.func_147118_V() == null) {
            return;
        }
        if (!canPlay(mc, sound, warnId)) {
            return;
        }
        mc.func_147118_V().func_147682_a(SimpleSound.func_194007_a(sound, volume, pitch));
    }

    /** Plays a positioned client sound only when its asset is present. */
    public static void playLocal(Minecraft mc, double x, double y, double z, SoundEvent sound,
                                 String warnId, SoundCategory category, float volume, float pitch) {
        if (mc == null || mc.field_71441_e == null) {
            return;
        }
        if (!canPlay(mc, sound, warnId)) {
            return;
        }
        mc.field_71441_e.func_184134_a(x, y, z, sound, category, volume, pitch, false);
    }

    /** Resolves a registry sound and enforces the whispers OGG contract. */
    public static SoundEvent resolve(Minecraft mc, RegistryObject<SoundEvent> holder, String soundId) {
        // The holder takes priority; the name lookup is used only when no holder is given.
        SoundEvent sound = holder != null
                ? ModSounds.safeGet(holder)
                : ModSounds.safeGetByName(soundId);
        if (sound == null) {
            // A missing registry entry yields null with a warning instead of throwing.
            SafeAssetFallback.warnOnce("sound-registry", soundId);
            return null;
        }
        // Only whispers sounds need an OGG on disk; any other sound passes without the check.
        if (SoundUtil.isWhispersSound(sound) && !hasOgg(mc, soundId)) {
            SafeAssetFallback.warnOnce("audio", soundId);
            return null;
        }
        return sound;
    }

    /** True if a non-null sound may be played by whispers code on the client. */
    public static boolean canPlay(Minecraft mc, SoundEvent sound, String warnId) {
        if (sound == null) {
            return false;
        }
        if (!SoundUtil.isWhispersSound(sound)) {
            return true;
        }
        // warnId is preferred as both lookup key and warning id; otherwise the id comes from the
        // sound itself.
        String id = warnId != null ? warnId : sound.func_187503_a().func_110623_a();
        if (!hasOgg(mc, id)) {
            SafeAssetFallback.warnOnce("audio", id);
            return false;
        }
        return true;
    }

    /** Checks an OGG id against the resource manager. */
    public static boolean hasOgg(Minecraft mc, String soundId) {
        if (mc == null) {
            return false;
        }
        IResourceManager resources = mc.func_195551_G();
        return SoundUtil.hasOgg(resources, soundId);
    }

    /** Check a whispers texture without crashing the client when a png is missing. */
    public static boolean hasTexture(Minecraft mc, ResourceLocation texture) {
        // Returns false instead of throwing when mc or its resource manager is null.
        return mc != null && mc.func_195551_G() != null
                && mc.func_195551_G().func_219533_b(texture);
    }

    public static void warnMissingTextureOnce(ResourceLocation texture) {
        SafeAssetFallback.warnOnce("texture", texture.toString());
    }
}
