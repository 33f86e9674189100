package com.draremex.events;

import com.draremex.config.WhispersCommonConfig;
import com.draremex.entity.LostSoulEntity;
import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherHeraldEntity;

import net.minecraft.entity.SpawnReason;
import net.minecraft.entity.monster.MonsterEntity;
import net.minecraft.world.IWorld;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side mob spawn gatekeeper.
 *
 * Denies natural overworld spawns of vanilla monsters according to
 * {@link #suppressFraction()}, letting our custom entities ({@link WatcherEntity},
 * {@link WatcherHeraldEntity}, {@link LostSoulEntity}) pass. Non-monster mobs
 * are untouched.
 */
@Mod.EventBusSubscriber(modid = "whispers", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MobSpawnHandler {

    private MobSpawnHandler() { }

    @SubscribeEvent
    public static void onCheckSpawn(LivingSpawnEvent.CheckSpawn event) {
        // Only natural spawns; other spawn reasons are left alone.
        SpawnReason reason = event.getSpawnReason();
        // Spawners, eggs, commands and other reasons are never suppressed.
        if (reason != SpawnReason.NATURAL) return;

        // Only monsters. Passive mobs and villagers all flow through untouched.
        if (!(event.getEntityLiving() instanceof MonsterEntity)) return;

        IWorld iworld = event.getWorld();
        if (!(iworld instanceof ServerWorld)) return;
        ServerWorld world = (ServerWorld) iworld;
        if (world.func_234923_W_() != World.field_234918_g_) return;

        // Never block our own entity classes from natural spawns.
        if (event.getEntityLiving() instanceof WatcherEntity) return;
        // These checks only matter for custom entities that extend MonsterEntity; others already
        // returned above.
        if (event.getEntityLiving() instanceof WatcherHeraldEntity) return;
        if (event.getEntityLiving() instanceof LostSoulEntity) return;

        // The ≥1.0 test denies without a roll. At 0 nothing is denied, because nextDouble is never
        // below 0.
        if (suppressFraction() >= 1.0 || world.field_73012_v.nextDouble() < suppressFraction()) {
            event.setResult(Event.Result.DENY);
        }
    }

    /**
     * Returns 0.0 when reduction is off, and values above 1 are capped at 1. Any failure reading
     * the config returns 1.0, which denies every natural monster spawn passing the checks above.
     */
    private static double suppressFraction() {
        try {
            if (!WhispersCommonConfig.COMMON.reduceVanillaHostiles.get()) return 0.0;
            return Math.min(1.0, WhispersCommonConfig.COMMON.hostileSuppressionChance.get());
        } catch (Throwable ignored) { return 1.0; }
    }
}
