/*
 * Plays four Cave Stalker cues (stick tap, chant, sprint and vanish) to a single player through
 * SoundUtil.playToPlayer, at a point derived from the given BlockPos. Each cue tries mod sounds in
 * order via firstResolved. It falls back to a vanilla SoundEvents entry when they resolve to null,
 * so a cue still plays when a mod sound is unavailable. Volume and pitch are fixed per cue.
 */
package com.draremex.audio;

import com.draremex.registry.ModSounds;
import com.draremex.util.SoundUtil;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;

/**
 * Cave Stalker sounds — per-player only, never world broadcast.
 */
public final class CaveStalkerSounds {

    private CaveStalkerSounds() {
    }

    public static void playStickTapSound(ServerWorld world, ServerPlayerEntity player, BlockPos pos) {
        // A null from safeGet drops through to the vanilla fallback.
        SoundEvent sound = firstResolved(
                ModSounds.safeGet(ModSounds.STICK_TAP),
                SoundEvents.field_187889_gU);
        // 0.5 is added to each of the three pos values; volume 0.42, pitch 0.82.
        SoundUtil.playToPlayer(player, sound, SoundCategory.AMBIENT,
                pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5, 0.42F, 0.82F);
    }

    public static void playChantSound(ServerWorld world, ServerPlayerEntity player, BlockPos pos) {
        // Tries CAVE_CHANT, then WHISPER, then the vanilla sound; for example, if only CAVE_CHANT
        // is null, WHISPER plays.
        SoundEvent sound = firstResolved(
                ModSounds.safeGet(ModSounds.CAVE_CHANT),
                ModSounds.safeGet(ModSounds.WHISPER),
                SoundEvents.field_187674_a);
        // The second pos value gets 1.0 instead of 0.5, as in playVanishSound.
        SoundUtil.playToPlayer(player, sound, SoundCategory.AMBIENT,
                pos.func_177958_n() + 0.5, pos.func_177956_o() + 1.0, pos.func_177952_p() + 0.5, 0.38F, 0.55F);
    }

    public static void playSprintSound(ServerWorld world, ServerPlayerEntity player, BlockPos pos) {
        SoundEvent sound = firstResolved(
                ModSounds.safeGet(ModSounds.STALKER_SPRINT),
                ModSounds.safeGet(ModSounds.FOOTSTEP),
                SoundEvents.field_187579_bV);
        // Sprint and vanish use the HOSTILE category, while stick tap and chant use AMBIENT.
        SoundUtil.playToPlayer(player, sound, SoundCategory.HOSTILE,
                pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5, 0.65F, 0.72F);
    }

    public static void playVanishSound(ServerWorld world, ServerPlayerEntity player, BlockPos pos) {
        SoundEvent sound = firstResolved(
                ModSounds.safeGet(ModSounds.DISAPPEAR),
                ModSounds.safeGet(ModSounds.WHISPER_MOVE),
                SoundEvents.field_187534_aX);
        SoundUtil.playToPlayer(player, sound, SoundCategory.HOSTILE,
                pos.func_177958_n() + 0.5, pos.func_177956_o() + 1.0, pos.func_177952_p() + 0.5, 0.55F, 0.48F);
    }

    /**
     * Returns the first non-null candidate in argument order; a null array or all-null candidates
     * yield the same vanilla sound used as the stick tap fallback, so the result is never null.
     */
    @SafeVarargs
    private static SoundEvent firstResolved(SoundEvent... candidates) {
        if (candidates != null) {
            for (SoundEvent sound : candidates) {
                if (sound != null) {
                    return sound;
                }
            }
        }
        return SoundEvents.field_187889_gU;
    }
}
