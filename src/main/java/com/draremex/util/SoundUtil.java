/*
 * Plays sounds from the server, either as a packet to one player or as a world sound at a block
 * position, after checking that the sound exists. Overloads taking a RegistryObject route through
 * resolveModSound. That method rejects a sound missing from the registry and, only for the
 * whispers namespace, one whose OGG cannot be found; other namespaces pass through unchecked. The
 * OGG check tries a resource manager when the world's flag is set and a manager is available, then
 * the classpath. The "jumpscare" id is delegated to JumpscareSounds variant checks. Each rejection
 * is logged once per category and id through SafeAssetFallback.
 */
package com.draremex.util;

import com.draremex.audio.JumpscareSounds;
import com.draremex.registry.ModSounds;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.play.server.SPlaySoundEffectPacket;
import net.minecraft.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.fml.RegistryObject;

/**
 * Server-safe sound playback.
 */
public final class SoundUtil {

    private SoundUtil() {}

    public static void playToPlayer(ServerPlayerEntity player, SoundEvent sound,
                                    SoundCategory category, double x, double y, double z,
                                    float volume, float pitch) {
        // Skips silently when the field used to send the packet is null or the sound is null; the
        // packet goes only to this player.
        if (player == null || player.field_71135_a == null || sound == null) {
            return;
        }
        player.field_71135_a.func_147359_a(new SPlaySoundEffectPacket(
            sound, category, x, y, z, volume, pitch
        ));
    }

    public static void playToPlayer(ServerPlayerEntity player, SoundEvent sound,
                                    SoundCategory category, float volume, float pitch) {
        playToPlayer(player, sound, category,
            player.func_226277_ct_(), player.func_226278_cu_(), player.func_226281_cx_(),
            volume, pitch);
    }

    /**
     * Play a custom Whispers sound only when it is registered and its OGG can be found.
     */
    public static void playToPlayer(ServerPlayerEntity player,
                                    RegistryObject<SoundEvent> holder, String soundId,
                                    SoundCategory category, double x, double y, double z,
                                    float volume, float pitch) {
        // The world taken from the player only affects where the OGG is looked for. With a null
        // player the sound is still resolved, and the inner overload then drops the send.
        SoundEvent sound = resolveModSound(player == null ? null : player.func_71121_q(),
            holder, soundId);
        if (sound == null) {
            return;
        }
        playToPlayer(player, sound, category, x, y, z, volume, pitch);
    }

    public static void playToPlayer(ServerPlayerEntity player,
                                    RegistryObject<SoundEvent> holder, String soundId,
                                    SoundCategory category, float volume, float pitch) {
        playToPlayer(player, holder, soundId, category,
            player.func_226277_ct_(), player.func_226278_cu_(), player.func_226281_cx_(), volume, pitch);
    }

    public static void playAt(World world, BlockPos pos, RegistryObject<SoundEvent> holder,
                              String soundId, SoundCategory category, float volume, float pitch) {
        SoundEvent sound = resolveModSound(world, holder, soundId);
        // Resolution runs even for a null world, so a missing sound is still logged before
        // playback is skipped.
        if (sound == null || world == null) {
            return;
        }
        world.func_184133_a(null, pos, sound, category, volume, pitch);
    }

    public static SoundEvent resolveModSound(World world,
                                             RegistryObject<SoundEvent> holder, String soundId) {
        // Checks run in order: registry lookup, namespace test, then asset test. A registered
        // sound outside the whispers namespace is returned without any file check.
        SoundEvent sound = ModSounds.safeGet(holder);
        if (sound == null) {
            // Registry misses and file misses are logged under different categories, so one id can
            // be warned about once in each.
            SafeAssetFallback.warnOnce("sound-registry", soundId);
            return null;
        }
        if (!isWhispersSound(sound)) {
            return sound;
        }
        if (!hasWhispersOgg(world, soundId)) {
            SafeAssetFallback.warnOnce("audio", soundId);
            return null;
        }
        return sound;
    }

    /** True when an OGG exists in jar or merged resources for this custom sound id. */
    public static boolean hasWhispersOgg(World world, String soundId) {
        // "jumpscare" is checked through JumpscareSounds variant checks, not a single
        // sounds/jumpscare.ogg path; every other id uses sounds/<id>.ogg.
        if ("jumpscare".equals(soundId)) {
            if (world != null && world.field_72995_K) {
                IResourceManager resources = resourceManager(world);
                if (JumpscareSounds.hasAnyVariant(resources)) {
                    return true;
                }
            }
            return JumpscareSounds.hasAnyVariantInJar();
        }
        if (world != null && world.field_72995_K) {
            IResourceManager resources = resourceManager(world);
            if (resources != null && hasOgg(resources, soundId)) {
                return true;
            }
        }
        // The classpath is the fallback for every id, so a file in the jar counts even when no
        // resource manager is reachable.
        return hasModJarOgg(soundId);
    }

    /** Classpath-only check. */
    public static boolean hasModJarOgg(String soundId) {
        if ("jumpscare".equals(soundId)) {
            return JumpscareSounds.hasAnyVariantInJar();
        }
        // For example, "abc" becomes assets/whispers/sounds/abc.ogg once ModAssetUtil prepends its
        // root.
        return ModAssetUtil.classpathResourceExists("sounds/" + soundId + ".ogg");
    }

    public static boolean hasOgg(IResourceManager resources, String soundId) {
        if (resources == null || soundId == null) {
            return false;
        }
        if ("jumpscare".equals(soundId)) {
            return JumpscareSounds.hasAnyVariant(resources);
        }
        return resources.func_219533_b(oggPath(soundId));
    }

    public static ResourceLocation oggPath(String soundId) {
        // Same relative sounds/<id>.ogg path as hasModJarOgg, built as a ResourceLocation through
        // WhispersRefs.rl.
        return WhispersRefs.rl("sounds/" + soundId + ".ogg");
    }

    public static boolean isWhispersSound(SoundEvent sound) {
        // Compares only the namespace of the sound's location; the path is ignored.
        return sound != null
            && "whispers".equals(sound.func_187503_a().func_110624_b());
    }

    private static IResourceManager resourceManager(World world) {
        // Only a ServerWorld yields a manager; any other World gives null, which hasWhispersOgg
        // skips for ordinary ids.
        if (world instanceof ServerWorld) {
            return ((ServerWorld) world).func_73046_m()
                .getDataPackRegistries().func_240970_h_();
        }
        return null;
    }
}
