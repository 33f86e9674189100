/*
 * Plays a sound to one player from a point placed in the world around them, not at their position.
 * playPeripheral offsets the source along an angle from WatcherPlacementUtil.pickObservationAngle
 * at a random distance. playBehind takes a block from RayTraceUtil.behind. Both pass the
 * coordinates to SoundUtil.playToPlayer, and the whisper and breathing helpers choose bands,
 * volumes and pitches before calling them.
 */
package com.draremex.util;

import com.draremex.registry.ModSounds;

import java.util.Random;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.RegistryObject;

/**
 * Sound placement should feel like it happened in the world — not in the player's head.
 */
public final class SpatialSoundUtil {

    private SpatialSoundUtil() {}

    public static void playPeripheral(ServerPlayerEntity player, RegistryObject<SoundEvent> holder, String name,
                                      SoundCategory category, double minDist, double maxDist, float volume, float pitch) {
        if (player == null || player.func_71121_q() == null) {
            return;
        }
        Random random = player.func_71121_q().field_73012_v;
        double angle = WatcherPlacementUtil.pickObservationAngle(random, player);
        // The range is floored at 0.5, so equal or inverted bounds still vary; with 10 and 18 the
        // distance falls between 10 and 18 blocks.
        double dist = minDist + random.nextDouble() * Math.max(0.5, maxDist - minDist);
        double sx = player.func_226277_ct_() + Math.cos(angle) * dist;
        double sz = player.func_226281_cx_() + Math.sin(angle) * dist;
        // nextInt(3) - 1 puts the source one block below, level with, or one block above.
        double sy = player.func_226278_cu_() + random.nextInt(3) - 1.0;
        SoundUtil.playToPlayer(player, holder, name, category, sx, sy, sz, volume, pitch);
    }

    public static void playBehind(ServerPlayerEntity player, RegistryObject<SoundEvent> holder, String name,
                                  SoundCategory category, double distance, float volume, float pitch) {
        if (player == null) {
            return;
        }
        // The block's x and z get +0.5 so the sound comes from the block centre.
        BlockPos behind = RayTraceUtil.behind(player, distance);
        SoundUtil.playToPlayer(player, holder, name, category,
                behind.func_177958_n() + 0.5,
                behind.func_177956_o(),
                behind.func_177952_p() + 0.5,
                volume, pitch);
    }

    public static void playWhisperBurst(ServerPlayerEntity player, float primaryVol, float secondaryVol) {
        // Unlike playPeripheral, this reads the player's world before any null check, so callers
        // must pass a player that has one.
        playPeripheral(player, ModSounds.WHISPER, "whisper", SoundCategory.AMBIENT,
                10.0D, 18.0D, primaryVol, 0.92F + player.func_71121_q().field_73012_v.nextFloat() * 0.08F);

        Random random = player.func_71121_q().field_73012_v;
        // The echo delay is 16 to 37 in WhispersScheduler's units. The echo comes from farther
        // out, 12 to 22 blocks, with a lower pitch of 0.78 to 0.90 against 0.92 to 1.00.
        final int echoDelay = 16 + random.nextInt(22);
        WhispersScheduler.schedule(echoDelay, () -> {
            // The echo is skipped when func_70089_S is false by the time the task runs.
            if (player.func_70089_S()) {
                playPeripheral(player, ModSounds.WHISPER, "whisper", SoundCategory.AMBIENT,
                        12.0D, 22.0D, secondaryVol,
                        0.78F + random.nextFloat() * 0.12F);
            }
        });
    }

    public static void playDistantBreathing(ServerPlayerEntity player) {
        Random random = player.func_71121_q().field_73012_v;
        // Half the time the breath comes from 8 to 12 blocks behind at volume 0.42; otherwise it
        // comes from the 14 to 24 block peripheral band at 0.38.
        if (random.nextBoolean()) {
            playBehind(player, ModSounds.BREATHING, "breathing", SoundCategory.AMBIENT,
                    8.0D + random.nextDouble() * 4.0D, 0.42F, 0.86F + random.nextFloat() * 0.10F);
        } else {
            playPeripheral(player, ModSounds.BREATHING, "breathing", SoundCategory.AMBIENT,
                    14.0D, 24.0D, 0.38F, 0.82F + random.nextFloat() * 0.12F);
        }
    }
}
