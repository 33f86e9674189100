/*
 * Picks and plays numbered jumpscare variants to one player, and answers whether variant files
 * exist. Variants are numbered 1 to VARIANT_COUNT and mapped to ids by variantId.
 * playRandomToPlayer chooses a number and hands it to playVariantToPlayer, which resolves the
 * sound through ModSounds and SoundUtil and logs only after a play. The has* methods and
 * soundsJsonListsVariants check the JAR, a resource manager or sounds.json for the same ids.
 */
package com.draremex.audio;

import com.draremex.registry.ModSounds;
import com.draremex.util.ModAssetUtil;
import com.draremex.util.SoundUtil;

import java.util.Random;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.resources.IResourceManager;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.fml.RegistryObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Players only — jumpscare sounds are never played to the whole world.
 */
public final class JumpscareSounds {

    private static final Logger LOG = LogManager.getLogger("WHISPERS");
    public static final int VARIANT_COUNT = 2;

    private JumpscareSounds() {
    }

    /**
     * Out-of-range indexes give null, which the callers here treat as no such variant; index 1
     * gives jumpscare_01.
     */
    public static String variantId(int index) {
        if (index < 1 || index > VARIANT_COUNT) {
            return null;
        }
        return String.format("jumpscare_%02d", index);
    }

    public static int pickRandomVariant(Random random) {
        if (random != null) {
            // nextInt(2) yields 0 or 1, so the result is 1 or 2.
            return 1 + random.nextInt(VARIANT_COUNT);
        }
        // Without a random source the first variant is used.
        return 1;
    }

    public static void logVariantPlayed(int index) {
        String id = variantId(index);
        if (id != null) {
            LOG.info("[WHISPERS] jumpscare variant {} played", String.format("%02d", index));
        }
    }

    /** Random variant to one player only. */
    public static boolean playRandomToPlayer(ServerWorld world, ServerPlayerEntity player,
            SoundCategory category, float volume, float pitch) {
        if (world == null || player == null) {
            return false;
        }
        // The world's field_73012_v is the Random passed in here.
        int index = pickRandomVariant(world.field_73012_v);
        return playVariantToPlayer(world, player, index, category, volume, pitch);
    }

    public static boolean playVariantToPlayer(ServerWorld world, ServerPlayerEntity player, int index,
            SoundCategory category, float volume, float pitch) {
        String id = variantId(index);
        RegistryObject<SoundEvent> holder = ModSounds.jumpscareVariantHolder(index);
        // A null result means nothing is played or logged and false is returned.
        SoundEvent sound = SoundUtil.resolveModSound(world, holder, id);
        if (sound == null) {
            return false;
        }
        SoundUtil.playToPlayer(player, sound, category, volume, pitch);
        LOG.info("[WHISPERS] Playing sound jumpscare");
        logVariantPlayed(index);
        return true;
    }

    public static boolean hasVariantInJar(int index) {
        String id = variantId(index);
        return id != null && SoundUtil.hasModJarOgg(id);
    }

    public static boolean hasAnyVariantInJar() {
        for (int i = 1; i <= VARIANT_COUNT; i++) {
            if (hasVariantInJar(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the given resource manager first, then falls back to the JAR check; a null manager
     * goes straight to the JAR.
     */
    public static boolean hasAnyVariant(IResourceManager resources) {
        if (resources != null) {
            for (int i = 1; i <= VARIANT_COUNT; i++) {
                String id = variantId(i);
                if (id != null && SoundUtil.hasOgg(resources, id)) {
                    return true;
                }
            }
        }
        return hasAnyVariantInJar();
    }

    /**
     * True only if sounds.json defines jumpscare and every numbered variant id.
     */
    public static boolean soundsJsonListsVariants() {
        if (!ModAssetUtil.soundsJsonDefines("jumpscare")) {
            return false;
        }
        for (int i = 1; i <= VARIANT_COUNT; i++) {
            if (!ModAssetUtil.soundsJsonDefines(variantId(i))) {
                return false;
            }
        }
        return true;
    }
}
