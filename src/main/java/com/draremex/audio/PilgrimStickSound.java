/*
 * Plays the stick tap sound once to the holding player, at a point derived from the given
 * BlockPos, and records either the start or the skip through WhispersDebug.freq. The duration
 * constants only supply figures for that debug line and time nothing in this class.
 */
package com.draremex.audio;

import com.draremex.debug.WhispersDebug;
import com.draremex.registry.ModSounds;
import com.draremex.util.SoundUtil;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Pilgrim stick tap — played once to the holder only (100 ticks ≈ 5.0s).
 */
public final class PilgrimStickSound {

    private static final Logger LOG = LogManager.getLogger("WHISPERS");

    /** Approximate length of {@code stick_tap.ogg}. */
    public static final int DURATION_TICKS_APPROX = 100;
    public static final int DURATION_SECONDS_APPROX = 5;

    private PilgrimStickSound() {
    }

    public static boolean playOnce(ServerWorld world, ServerPlayerEntity player, BlockPos pos) {
        // Any null argument returns false before any lookup or logging.
        if (world == null || player == null || pos == null) {
            return false;
        }
        // "stick_tap" is handed to resolveModSound along with the STICK_TAP holder; a null result
        // means there is nothing to play, so the skip is logged with reason noAsset.
        SoundEvent sound = SoundUtil.resolveModSound(world, ModSounds.STICK_TAP, "stick_tap");
        if (sound == null) {
            WhispersDebug.freq("Pilgrim stick sound start skipped reason=noAsset player="
                    + player.func_200200_C_().getString());
            return false;
        }
        LOG.info("[WHISPERS] Playing sound stick_tap");
        // 0.5 is added to each pos value; volume 0.45, pitch 1.0.
        SoundUtil.playToPlayer(player, sound, SoundCategory.AMBIENT,
                pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5, 0.45F, 1.0F);
        WhispersDebug.freq("Pilgrim stick sound start once durationApprox=" + DURATION_SECONDS_APPROX
                + "s player=" + player.func_200200_C_().getString());
        return true;
    }
}
