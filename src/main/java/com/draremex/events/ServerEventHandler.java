/*
 * Forge event hooks that connect game events to the mod's managers on the server. They attach the
 * fear capability to players and carry it across respawn clones, resync client state on login, and
 * drop or release per-player state on logout, death and dimension change. The world tick, limited
 * to the world whose func_234923_W_ is World.field_234918_g_ and to an enabled config, runs global
 * managers and then fans out to per-player managers at different tick cadences. At night,
 * maintainWatchers may spawn a watcher through spawnWatcherNear and placeWatcher, and only
 * registers a director major event when placement succeeds.
 */
package com.draremex.events;

import com.draremex.command.WhispersCommand;
import com.draremex.config.WhispersConfig;
import com.draremex.coop.CoopEventGuard;
import com.draremex.coop.CoopHorrorDirector;
import com.draremex.coop.CoopManager;
import com.draremex.debug.WhispersDebug;
import com.draremex.endgame.FinalWatcherEncounterManager;
import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;
import com.draremex.fear.FearCapability;
import com.draremex.fear.FearLevelController;
import com.draremex.fear.FearManager;
import com.draremex.fear.FearProvider;
import com.draremex.home.HomeDetector;
import com.draremex.home.HomeSafe;
import com.draremex.lights.LightEventManager;
import com.draremex.lights.LightManager;
import com.draremex.network.SyncDirectorStatusPacket;
import com.draremex.network.WhispersNetwork;
import com.draremex.nightsystem.NightCycleManager;
import com.draremex.nightsystem.NightManager;
import com.draremex.nightsystem.NightSavedData;
import com.draremex.nightsystem.NightTitleNotifier;
import com.draremex.registry.ModEntities;
import com.draremex.sleep.SleepEventManager;
import com.draremex.story.StarterGuideGiver;
import com.draremex.time.TimePacingManager;
import com.draremex.util.RayTraceUtil;
import com.draremex.util.WatcherPlacementUtil;
import com.draremex.util.WhispersRefs;
import com.draremex.util.WhispersScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.SleepFinishedTimeEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "whispers", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ServerEventHandler {

    private static final ResourceLocation FEAR_KEY = WhispersRefs.rl("fear");

    private ServerEventHandler() {
    }

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only player entities get a fear provider; other entities are left untouched.
        if (!(event.getObject() instanceof PlayerEntity)) {
            return;
        }
        FearProvider provider = new FearProvider();
        event.addCapability(FEAR_KEY, provider);
        // The provider is invalidated together with the entity's capabilities.
        event.addListener(provider::invalidate);
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // After a death the original entity's capabilities are invalidated, so reviving it first
        // is needed for the capability lookup below to find the old data.
        if (event.isWasDeath()) {
            event.getOriginal().revive();
        }
        // The copy runs only when both the old and the new player expose the capability; if either
        // is absent nothing is copied and no error is raised.
        event.getOriginal().getCapability(FearCapability.FEAR).ifPresent(old ->
                event.getPlayer().getCapability(FearCapability.FEAR).ifPresent(fresh -> {
                    fresh.copyFrom(old);
                }));
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Fear is synced for any player, but the remaining steps need a ServerPlayerEntity and run
        // in order: debug state, HUD, co-op join, director status, starter guide.
        FearManager.sync(event.getPlayer());
        if (event.getPlayer() instanceof ServerPlayerEntity) {
            ServerPlayerEntity sp = (ServerPlayerEntity) event.getPlayer();
            WhispersCommand.syncClientDebug(sp);
            ServerWorld sw = sp.func_71121_q();
            NightTitleNotifier.syncHud(sp, sw);
            CoopManager.onPlayerJoin(sp);
            syncDirectorStatus(sw, sp);
            StarterGuideGiver.onLogin(sw, sp);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        FearManager.sync(event.getPlayer());
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // The forget calls below run for every leaving player, even when the co-op release is
        // skipped because the player or world is not a server type.
        UUID playerId = event.getPlayer().func_110124_au();
        if (event.getPlayer() instanceof ServerPlayerEntity
                && event.getPlayer().field_70170_p instanceof ServerWorld) {
            ServerWorld sw = (ServerWorld) event.getPlayer().field_70170_p;
            ServerPlayerEntity leaving = (ServerPlayerEntity) event.getPlayer();
            // Co-op events held by the player are released before the player is removed from co-op
            // tracking.
            CoopEventGuard.releasePlayerEvents(sw, leaving, "disconnect");
            CoopManager.onPlayerLeave(leaving);
        }
        WhispersDebug.forgetPlayer(playerId);
        HorrorDirector.forget(playerId);
        RareEventManager.forget(playerId);
        HorrorPulseManager.forget(playerId);
        CaveStalkerManager.forget(playerId);
        PilgrimManager.forget(playerId);
        CaveParanoiaManager.forget(event.getPlayer().func_110124_au());
        TunnelWatcherManager.forget(event.getPlayer().func_110124_au());
        TurnAroundScareManager.forget(event.getPlayer().func_110124_au());
        UncertaintyHorrorManager.forget(event.getPlayer().func_110124_au());
        FakeSightingsManager.forget(playerId);
        BlinkManager.forget(event.getPlayer().func_110124_au());
        HomeInvasionManager.forget(event.getPlayer().func_110124_au());
        FalseChunkFallManager.forget(playerId);
        LightEventManager.forget(event.getPlayer().func_110124_au());
        LostSoulManager.forget(playerId);
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Returns for anything but a server player, and when the world's field_72995_K flag is
        // set.
        if (!(event.getEntity() instanceof ServerPlayerEntity) || event.getEntity().field_70170_p.field_72995_K) {
            return;
        }
        ServerPlayerEntity player = (ServerPlayerEntity) event.getEntity();
        if (player.field_70170_p instanceof ServerWorld) {
            CoopEventGuard.releasePlayerEvents((ServerWorld) player.field_70170_p, player, "death");
            FinalWatcherEncounterManager.onPlayerDeath((ServerWorld) player.field_70170_p, player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayerEntity)) {
            return;
        }
        ServerPlayerEntity player = (ServerPlayerEntity) event.getPlayer();
        if (player.func_184102_h() == null) {
            return;
        }
        // Chooses the world being left: a key equal to World.field_234918_g_ uses func_241755_D_,
        // any other key is looked up with func_71218_a; a null lookup skips the release.
        ServerWorld fromLevel = event.getFrom() == World.field_234918_g_
                ? player.func_184102_h().func_241755_D_()
                : player.func_184102_h().func_71218_a(event.getFrom());
        if (fromLevel != null) {
            CoopEventGuard.releasePlayerEvents(fromLevel, player, "dimension_change");
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        WhispersCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Block breaks are handled only in a ServerWorld, for a server player, in the same single
        // dimension as the world tick.
        if (event.getWorld().func_201670_d() || !(event.getWorld() instanceof ServerWorld)) {
            return;
        }
        if (!(event.getPlayer() instanceof ServerPlayerEntity)) {
            return;
        }
        ServerWorld world = (ServerWorld) event.getWorld();
        if (world.func_234923_W_() != World.field_234918_g_) {
            return;
        }
        ServerPlayerEntity player = (ServerPlayerEntity) event.getPlayer();
        // Both managers receive every qualifying break, cave stalker first.
        CaveStalkerManager.onBlockBreak(player, world);
        PilgrimManager.onBlockBreak(player, world);
    }

    @SubscribeEvent
    public static void onWorldTick(TickEvent.WorldTickEvent event) {
        // Runs once per tick in the END phase and skips worlds with field_72995_K set.
        if (event.phase != TickEvent.Phase.END || event.world.field_72995_K) {
            return;
        }
        if (!(event.world instanceof ServerWorld)) {
            return;
        }
        ServerWorld world = (ServerWorld) event.world;
        if (world.func_234923_W_() != World.field_234918_g_) {
            return;
        }
        // When the mod is disabled nothing below runs, including the scheduler.
        if (!WhispersConfig.SERVER.enableMod.get()) {
            return;
        }
        // Global managers tick once per world tick, before any per-player work.
        WhispersScheduler.tick();
        FinalWatcherEncounterManager.tick(world);
        TimePacingManager.onWorldTick(world);
        NightCycleManager.onWorldTick(world);
        if (CoopHorrorDirector.isEnabled()) {
            CoopHorrorDirector.tick(world);
        }
        long time = world.func_82737_E();
        // Both flags are true on exactly the same ticks, every 20th game time tick.
        boolean horrorCadence = time % 20 == 0;
        boolean caveCadence = time % 20 == 0;
        // Every 600 ticks stale cooldowns and encounters are pruned once for the whole world, not
        // per player.
        if (time % 600 == 0) {
            RareEventManager.pruneAreaCooldowns(world.func_82737_E());
            CaveStalkerManager.pruneEncounters(world);
            PilgrimManager.prune(world);
        }
        // Per-player cadences: fear controller, pilgrim, false chunk fall and window lunge every
        // tick; home invasion every 10; director and other managers every 20; lost soul every 40;
        // sight fear every 60; home detection every 200. At time 1200 all of these run, since 1200
        // divides by 10, 20, 40, 60 and 200.
        for (ServerPlayerEntity player : world.func_217369_A()) {
            FearLevelController.tick(world, player);
            if (horrorCadence) {
                // The director ticks earlier in the loop body than the other 20-tick managers for
                // the same player.
                HorrorDirector.tick(world, player, time);
            }
            PilgrimManager.tick(world, player, time);
            // Home detection repeats only while no home is recorded for the player.
            if (time % 200 == 0 && !HomeSafe.hasDetectedHome(world, player)) {
                HomeDetector.detect(world, player, player.func_233580_cy_());
            }
            if (time % 60 == 0) {
                handleSightFear(world, player);
            }
            if (time % 10 == 0) {
                HomeInvasionManager.tick(world, player);
            }
            if (horrorCadence) {
                HorrorPulseManager.tick(world, player);
                RareEventManager.tick(world, player);
                LightEventManager.tick(world, player);
                DaytimeScareManager.tick(world, player);
            }
            if (caveCadence) {
                CaveParanoiaManager.tick(world, player);
                TunnelWatcherManager.tick(world, player);
                TurnAroundScareManager.tick(world, player);
                CaveStalkerManager.tick(world, player);
            }
            if (time % 40 == 0) {
                LostSoulManager.tick(world, player, time);
            }
            FalseChunkFallManager.tick(world, player, time);
            WindowNeckLungeManager.tick(world, player, time);
        }
        // Watcher maintenance runs every 40 ticks while night conditions hold, after all players'
        // per-player ticks.
        if (NightManager.isActiveConditions(world) && time % 40 == 0) {
            maintainWatchers(world);
        }
        // Light restores run every 100 ticks whether or not night conditions hold.
        if (time % 100 == 0) {
            LightManager.tickRestores(world);
        }
    }

    @SubscribeEvent
    public static void onSleepFinished(SleepFinishedTimeEvent event) {
        // Sleep handling has no enableMod check; for each player in the world, home detection runs
        // at the current position before the sleep event.
        if (!(event.getWorld() instanceof ServerWorld)) {
            return;
        }
        ServerWorld world = (ServerWorld) event.getWorld();
        if (world.func_234923_W_() != World.field_234918_g_) {
            return;
        }
        for (ServerPlayerEntity player : world.func_217369_A()) {
            HomeDetector.detect(world, player, player.func_233580_cy_());
            SleepEventManager.onSleep(player, world);
        }
    }

    /**
     * Looks for watchers inside the player's bounding box grown by 48 blocks; the first one that
     * passes playerCanSee with 70.0 adds a tiny fear and ends the search, so a call adds at most
     * one increment however many watchers are visible.
     */
    private static void handleSightFear(ServerWorld world, ServerPlayerEntity player) {
        List<WatcherEntity> watchers = world.func_217357_a(
                WatcherEntity.class,
                player.func_174813_aQ().func_186662_g(48.0));
        for (WatcherEntity w : watchers) {
            if (RayTraceUtil.playerCanSee(player, w, 70.0)) {
                FearManager.addTiny(player, "watcher_sight");
                return;
            }
        }
    }

    /**
     * Early exit while a co-op global major event is active.
     */
    private static void maintainWatchers(ServerWorld world) {
        if (CoopHorrorDirector.isEnabled() && CoopHorrorDirector.isGlobalMajorActive()) {
            return;
        }
        // Copied so the shuffle does not reorder the world's own player list.
        List<ServerPlayerEntity> players = new ArrayList<>(world.func_217369_A());
        if (players.isEmpty()) {
            return;
        }
        // In co-op mode the order is random and the loop stops after the first successful spawn,
        // giving at most one watcher per call; otherwise each player may get one.
        if (CoopHorrorDirector.isEnabled()) {
            Collections.shuffle(players, world.field_73012_v);
        }
        for (ServerPlayerEntity player : players) {
            // Checks in order: encounter gate, any watcher already within 64 blocks, director
            // permission, then the random roll.
            if (EncounterGate.blocksAmbientSpawns(player.func_110124_au())) {
                continue;
            }
            List<WatcherEntity> nearby = world.func_217357_a(
                    WatcherEntity.class,
                    player.func_174813_aQ().func_186662_g(64.0));
            if (!nearby.isEmpty()) {
                continue;
            }
            if (!HorrorDirector.canStartMajor(world, player, HorrorDirector.MajorEvent.REAL_WATCHER)) {
                continue;
            }
            // From phase 5 on the roll passes when nextInt(3) returns 0, a 1 in 3 chance per
            // 40-tick check; before that it is 1 in 5.
            int chance = NightManager.getPhase(world).atLeast(5) ? 3 : 5;
            if (world.field_73012_v.nextInt(chance) != 0) {
                continue;
            }
            if (spawnWatcherNear(world, player)) {
                // The major event is registered only after a watcher was actually placed.
                HorrorDirector.beginMajor(world, player, HorrorDirector.MajorEvent.REAL_WATCHER);
                if (CoopHorrorDirector.isEnabled()) {
                    return;
                }
            }
        }
    }

    private static void syncDirectorStatus(ServerWorld world, ServerPlayerEntity player) {
        HorrorDirector.MajorEvent global = CoopHorrorDirector.globalActiveEvent();
        UUID activePlayer = CoopHorrorDirector.globalActivePlayer();
        // An empty string stands for no active global event.
        String major = global == null ? "" : global.name();
        String heat = HorrorDirector.intensity(player.func_110124_au()).name();
        // Integer division rounds down: 1199 remaining ticks are sent as 59 seconds.
        long cdSec = CoopHorrorDirector.globalMajorCooldownRemaining(world) / 20L;
        int night = NightSavedData.get(world).getNightCount();
        WhispersNetwork.sendToPlayer(
                new SyncDirectorStatusPacket(major, activePlayer, heat, cdSec, night),
                player);
    }

    private static boolean spawnWatcherNear(ServerWorld world, ServerPlayerEntity player) {
        // Treated as indoor when func_226660_f_ is false for the block above the player's
        // position.
        boolean indoor = !world.func_226660_f_(player.func_233580_cy_().func_177984_a());
        if (indoor) {
            BlockPos windowStand = WatcherPlacementUtil.findWindowStand(world, player);
            // Indoors a window stand is preferred; without one, 2 in 3 attempts give up, and the
            // remaining 1 in 3 fall through to the outdoor search.
            if (windowStand != null) {
                return placeWatcher(world, player, windowStand, "window vantage");
            }
            if (world.field_73012_v.nextInt(3) != 0) {
                return false;
            }
        }
        BlockPos spot = WatcherPlacementUtil.findNoticeableVantage(
                world, player, world.field_73012_v, WatcherPlacementUtil.VantageKind.AUTO);
        // Observation ground is the fallback when no noticeable vantage is found; if both fail,
        // nothing spawns.
        if (spot == null) {
            spot = WatcherPlacementUtil.findObservationGround(world, player, world.field_73012_v);
        }
        if (spot == null) {
            return false;
        }
        return placeWatcher(world, player, spot, "ambient spawn");
    }

    private static boolean placeWatcher(
        ServerWorld world,
        ServerPlayerEntity player,
        BlockPos spot,
        String label
    ) {
        WatcherEntity w = ModEntities.WATCHER.get().func_200721_a(world);
        // A null entity from the factory yields false, so the caller does not begin the major
        // event.
        if (w == null) {
            return false;
        }
        // Turns the watcher toward the player: yaw is atan2(dz, dx) in degrees minus 90. With the
        // player 10 blocks along +z, atan2(10, 0) gives 90, so yaw is 0; with the player 10 blocks
        // along +x, yaw is -90.
        float yaw = (float) Math.toDegrees(Math.atan2(
                player.func_226281_cx_() - spot.func_177952_p(),
                player.func_226277_ct_() - spot.func_177958_n()))
                - 90.0f;
        // The watcher stands at the block centre, while the yaw above uses the block corner.
        w.func_70012_b(spot.func_177958_n() + 0.5, spot.func_177956_o(), spot.func_177952_p() + 0.5, yaw, 0.0f);
        w.setTargetPlayer(player);
        w.setState(WatcherState.WATCH);
        // Appearance lasts 70 to 119 ticks.
        w.setBriefAppearance(70 + world.field_73012_v.nextInt(50));
        world.func_217376_c(w);
        // Logs the label, the player's name and the block coordinates to the debug spawn log.
        WhispersDebug.spawn(label + " near " + player.func_200200_C_().getString()
                + " at " + spot.func_177958_n() + "," + spot.func_177956_o() + "," + spot.func_177952_p());
        return true;
    }
}
