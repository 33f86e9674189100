/*
 * Runs a staged per-player event: a circle of terrain under the player is recorded and cleared,
 * the player drops, is moved high into the sky, is blacked out, and is then put back with the
 * terrain, health and food restored. tick is the entry point. While the player has an entry in
 * ACTIVE it drives that Encounter's phase machine; otherwise it checks for a natural start once
 * every 20 game ticks. Starts go through tryStart, which checks eligibility (skipped when forced),
 * snapshots the area and claims the event from HorrorDirector before registering the Encounter.
 * restore and cleanup both remove the entry, and while it exists all hurt events on that player
 * are cancelled.
 */
package com.draremex.events;

import com.draremex.config.WhispersConfig;
import com.draremex.debug.WhispersDebug;
import com.draremex.fear.FearManager;
import com.draremex.home.HomeDetector;
import com.draremex.home.HomeSafe;
import com.draremex.network.FalseChunkFallBlackoutPacket;
import com.draremex.network.LevitationPacket;
import com.draremex.network.WhispersNetwork;
import com.draremex.nightsystem.NightManager;
import com.draremex.registry.ModSounds;
import com.draremex.util.SoundUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.block.StandingSignBlock;
import net.minecraft.block.WallSignBlock;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.GameType;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server owner for the night-4 false chunk fall major event.
 */
@Mod.EventBusSubscriber(modid = "whispers", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FalseChunkFallManager {
    /**
     * Normal order is COLLAPSE, FALL_DOWN, SKY_FALL, BLACKOUT, RESTORE, with each transition made
     * in tickEncounter or beginBlackout.
     */
    private enum Phase {
        COLLAPSE,
        FALL_DOWN,
        TELEPORT_SKY,
        SKY_FALL,
        BLACKOUT,
        RESTORE
    }

    /**
     * One non-air block found by snapshotArea, kept so restoreTerrain can put back exactly the
     * state that was removed.
     */
    private static final class BlockSnapshot {
        final BlockPos pos;
        final BlockState state;

        BlockSnapshot(BlockPos pos, BlockState state) {
            this.pos = pos.func_185334_h();
            this.state = state;
        }
    }

    /**
     * Per-player run state. The origin position, rotation, health and food are captured once in
     * tryStart and read back by restore. phaseTicks counts ticks since the current phase began and
     * is zeroed on every phase change. startGameTime feeds the director timeout.
     */
    private static final class Encounter {
        Phase phase = Phase.COLLAPSE;
        int phaseTicks;
        double originX;
        double originY;
        double originZ;
        float originYaw;
        float originPitch;
        float health;
        int foodLevel;
        List<BlockSnapshot> snapshots = new ArrayList<>();
        boolean forced;
        long startGameTime;
    }

    /**
     * An entry exists exactly while an encounter runs; tick, isActive and onLivingHurt all key off
     * its presence.
     */
    private static final Map<UUID, Encounter> ACTIVE = new HashMap<>();
    /**
     * Day index (world time divided by 24000) of the last natural start, used by the cooldown
     * check; forced starts never write it.
     */
    private static final Map<UUID, Long> LAST_DAY = new HashMap<>();
    /**
     * Holds "SUCCESS" or "FAILED reason=..." from the last force call, read back by
     * lastForceMessage.
     */
    private static final Map<UUID, String> LAST_FORCE = new HashMap<>();
    /**
     * Night number on which the guaranteed attempt was last made; it is stored whether or not the
     * attempt started, so each night gets at most one.
     */
    private static final Map<UUID, Integer> LAST_GUARANTEED_NIGHT = new HashMap<>();

    /**
     * FALL_DOWN ends after 50 ticks even if the player never drops below y 15; SKY_FALL always
     * lasts 45 ticks; MIN_Y is the lowest layer snapshotArea scans, so blocks below it are never
     * removed.
     */
    private static final int FALL_DOWN_MAX = 50;
    private static final int SKY_FALL_MAX = 45;
    private static final int RESTORE_MAX = 40;
    private static final int MIN_Y = 5;

    private FalseChunkFallManager() {}

    /**
     * Drops every per-player record but, unlike cleanup, restores no terrain and does not tell
     * HorrorDirector.
     */
    public static void forget(UUID player) {
        ACTIVE.remove(player);
        LAST_FORCE.remove(player);
        LAST_DAY.remove(player);
        LAST_GUARANTEED_NIGHT.remove(player);
    }

    public static boolean isActive(UUID player) {
        return ACTIVE.containsKey(player);
    }

    public static String lastForceMessage(UUID player) {
        return LAST_FORCE.getOrDefault(player, "no recent force attempt");
    }

    /**
     * A running encounter takes precedence, so no natural start is evaluated until ACTIVE no
     * longer holds the player.
     */
    public static void tick(ServerWorld world, ServerPlayerEntity player, long gameTime) {
        if (ACTIVE.containsKey(player.func_110124_au())) {
            tickEncounter(world, player);
            return;
        }
        tickNatural(world, player, gameTime);
    }

    /**
     * From night 4 the first passing check each night makes one non-random attempt. Example:
     * stored night 4 and current night 5 triggers an attempt and stores 5, and later checks that
     * night skip it. If that attempt fails, the same check still goes on to the random roll.
     */
    private static void tickNatural(ServerWorld world, ServerPlayerEntity player, long gameTime) {
        if (!WhispersConfig.SERVER.enableFalseChunkFall.get()) return;
        // Natural starts are only evaluated once every 20 game ticks.
        if ((gameTime % 20L) != 0L) return;
        String deny = naturalEligibility(world, player);
        if (deny != null) return;
        int night = NightManager.getNightCount(world);
        if (night >= 4 && LAST_GUARANTEED_NIGHT.getOrDefault(player.func_110124_au(), 0) < night) {
            WhispersDebug.freq("FalseChunkFall guaranteed attempt player="
                    + player.func_200200_C_().getString() + " night=" + night);
            if (tryStart(world, player, false)) {
                LAST_GUARANTEED_NIGHT.put(player.func_110124_au(), night);
                return;
            }
            // Recorded on failure too, so a denied guaranteed attempt is not retried every 20
            // ticks for the rest of the night.
            LAST_GUARANTEED_NIGHT.put(player.func_110124_au(), night);
        }
        double chance = WhispersConfig.SERVER.falseChunkFallNaturalChance.get();
        // nextDouble is in [0,1), so a chance of 0.01 starts roughly once per hundred checks and a
        // chance of 0 never starts; tryStart re-runs eligibility and the director check.
        if (world.field_73012_v.nextDouble() >= chance) return;
        WhispersDebug.freq("FalseChunkFall requested player="
                + player.func_200200_C_().getString() + " natural=true");
        tryStart(world, player, false);
    }

    /**
     * Runs every tick, not on the 20-tick gate, because phase lengths are counted in single ticks.
     */
    private static void tickEncounter(ServerWorld world, ServerPlayerEntity player) {
        Encounter enc = ACTIVE.get(player.func_110124_au());
        if (enc == null) return;
        long gameTime = world.func_82737_E();
        // Hard cap for the whole run, measured from registration, that restores no matter which
        // phase is current.
        if (gameTime - enc.startGameTime > HorrorDirector.MajorEvent.FALSE_CHUNK_FALL.maxTicks) {
            forceEnd(world, player, enc, "director_timeout");
            return;
        }
        // Incremented before the switch, so the first tick of a phase sees 1 and COLLAPSE lasts 5
        // ticks.
        enc.phaseTicks++;
        switch (enc.phase) {
            case COLLAPSE:
                if (enc.phaseTicks >= 5) {
                    advancePhase(enc, Phase.FALL_DOWN, "FALL_DOWN");
                }
                break;
            case FALL_DOWN:
                player.field_70143_R = 0.0F;
                // Leaves as soon as the player's y drops below 15 or after 50 ticks, whichever
                // comes first. The move to the sky is immediate, and the phase jumps straight to
                // SKY_FALL, logged as TELEPORT_SKY.
                if (player.func_226278_cu_() < 15.0 || enc.phaseTicks >= FALL_DOWN_MAX) {
                    teleportSky(world, player, enc);
                    advancePhase(enc, Phase.SKY_FALL, "TELEPORT_SKY");
                }
                break;
            case TELEPORT_SKY:
                advancePhase(enc, Phase.SKY_FALL, "SKY_FALL");
                break;
            case SKY_FALL:
                player.field_70143_R = 0.0F;
                // beginBlackout changes the phase itself and resets phaseTicks.
                if (enc.phaseTicks >= SKY_FALL_MAX) {
                    beginBlackout(world, player, enc);
                }
                break;
            case BLACKOUT:
                // The hold length is read from config on every tick, not stored at blackout start.
                if (enc.phaseTicks >= blackoutHoldTicks()) {
                    advancePhase(enc, Phase.RESTORE, "RESTORE");
                    restore(world, player, enc, "success");
                }
                break;
            case RESTORE:
                if (enc.phaseTicks >= RESTORE_MAX) {
                    forceEnd(world, player, enc, "timeout_restore");
                }
                break;
        }
    }

    /**
     * primeForce is called before tryStart so the director claim can succeed, and it is cancelled
     * when the start fails. Forcing skips only the eligibility and director-availability checks;
     * the snapshot and the beginMajor claim can still deny it.
     */
    public static boolean force(ServerWorld world, ServerPlayerEntity player) {
        HorrorDirector.primeForce(world, player);
        WhispersDebug.freq("FalseChunkFall requested player="
                + player.func_200200_C_().getString() + " forced=true");
        boolean ok = tryStart(world, player, true);
        if (!ok) HorrorDirector.cancelForce(player.func_110124_au());
        // Every forced failure in tryStart has already written "FAILED reason=...", which lastDeny
        // reads back here.
        LAST_FORCE.put(player.func_110124_au(), ok ? "SUCCESS" : lastDeny(player));
        return ok;
    }

    private static String lastDeny(ServerPlayerEntity player) {
        return LAST_FORCE.getOrDefault(player.func_110124_au(), "unknown failure");
    }

    /**
     * Order matters: snapshotting comes before beginMajor, so an unsafe area is rejected without
     * claiming the director. Registration in ACTIVE comes only after a successful claim, and
     * blocks are removed only after that, so a denied start leaves the world untouched.
     */
    private static boolean tryStart(ServerWorld world, ServerPlayerEntity player, boolean forced) {
        UUID id = player.func_110124_au();
        if (ACTIVE.containsKey(id)) {
            deny(player, forced, "already_active");
            return false;
        }
        if (!forced) {
            String deny = naturalEligibility(world, player);
            if (deny != null) {
                WhispersDebug.freq("FalseChunkFall denied reason=" + deny
                        + " player=" + player.func_200200_C_().getString());
                return false;
            }
            if (!HorrorDirector.canStartMajor(world, player, HorrorDirector.MajorEvent.FALSE_CHUNK_FALL)) {
                WhispersDebug.freq("FalseChunkFall denied reason=director_busy player="
                        + player.func_200200_C_().getString());
                return false;
            }
        }
        // Captured before any block is removed, so restore returns the player to where they stood
        // when the event began.
        Encounter enc = new Encounter();
        enc.forced = forced;
        enc.originX = player.func_226277_ct_();
        enc.originY = player.func_226278_cu_();
        enc.originZ = player.func_226281_cx_();
        enc.originYaw = player.field_70177_z;
        enc.originPitch = player.field_70125_A;
        enc.health = player.func_110143_aJ();
        enc.foodLevel = player.func_71024_bL().func_75116_a();

        BlockPos center = player.func_233580_cy_();
        int radius = WhispersConfig.SERVER.falseChunkFallRadius.get();
        WhispersDebug.freq("FalseChunkFall snapshot start center="
                + center.func_177958_n() + "," + center.func_177956_o() + "," + center.func_177952_p()
                + " radius=" + radius);
        String snapDeny = snapshotArea(world, center, radius, enc);
        if (snapDeny != null) {
            deny(player, forced, snapDeny);
            WhispersDebug.freq("FalseChunkFall denied reason=" + snapDeny);
            return false;
        }
        // If the claim fails, the snapshot is simply discarded; no blocks have been changed yet.
        if (!HorrorDirector.beginMajor(world, player, HorrorDirector.MajorEvent.FALSE_CHUNK_FALL)) {
            deny(player, forced, "director_claim_failed");
            return false;
        }

        enc.startGameTime = world.func_82737_E();
        ACTIVE.put(id, enc);
        WhispersDebug.freq("FalseChunkFall START player=" + player.func_200200_C_().getString()
                + " blocks=" + enc.snapshots.size());
        WhispersDebug.freq("FalseChunkFall phase=COLLAPSE");
        removeSnapshottedBlocks(world, enc);
        SoundUtil.playToPlayer(player, ModSounds.FAKE_BLOCK, "fake_block", SoundCategory.AMBIENT,
                player.func_226277_ct_(), player.func_226278_cu_(), player.func_226281_cx_(), 0.7f, 0.6f);
        player.func_213293_j(0, -0.6, 0);
        player.field_70133_I = true;
        player.field_70143_R = 0.0F;
        player.field_70172_ad = 200;

        // Only natural starts set the cooldown day, so forcing never delays natural events.
        // Example: world time 100000 stores day 4.
        if (!forced) {
            LAST_DAY.put(id, world.func_72820_D() / 24000L);
        }
        return true;
    }

    /**
     * Scans a vertical cylinder: every column whose offset satisfies dx*dx+dz*dz <= radius*radius,
     * from two above the center down to MIN_Y. Example: radius 2 gives 13 columns, and a center at
     * y 64 gives 62 layers each, so up to 806 blocks. Air is skipped, the first unsafe block
     * aborts the whole scan with its coordinates as the reason, and no non-air block at all yields
     * "empty_snapshot".
     */
    private static String snapshotArea(ServerWorld world, BlockPos center, int radius, Encounter enc) {
        int cx = center.func_177958_n();
        int cz = center.func_177952_p();
        int topY = center.func_177956_o() + 2;
        int bottomY = MIN_Y;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx * dx + dz * dz > radius * radius) continue;
                for (int y = topY; y >= bottomY; y--) {
                    BlockPos pos = new BlockPos(cx + dx, y, cz + dz);
                    BlockState state = world.func_180495_p(pos);
                    if (state.isAir(world, pos)) continue;
                    if (!isSafeToRemove(world, pos, state)) {
                        return "unsafe_block_at_" + pos.func_177958_n() + "_"
                                + pos.func_177956_o() + "_" + pos.func_177952_p();
                    }
                    enc.snapshots.add(new BlockSnapshot(pos, state));
                }
            }
        }
        if (enc.snapshots.isEmpty()) return "empty_snapshot";
        WhispersDebug.freq("FalseChunkFall snapshot blocks=" + enc.snapshots.size());
        return null;
    }

    /**
     * Rejects blocks in one block tag, furniture known to HomeDetector, three specific block
     * types, signs, and any position where func_175625_s returns non-null.
     */
    private static boolean isSafeToRemove(ServerWorld world, BlockPos pos, BlockState state) {
        Block block = state.func_177230_c();
        if (BlockTags.field_219747_F.func_230235_a_(block)) return false;
        if (HomeDetector.isFurniture(block)) return false;
        if (block == Blocks.field_150483_bI || block == Blocks.field_185777_dd || block == Blocks.field_185776_dc) return false;
        if (block instanceof StandingSignBlock || block instanceof WallSignBlock) return false;
        if (world.func_175625_s(pos) != null) return false;
        return true;
    }

    private static void removeSnapshottedBlocks(ServerWorld world, Encounter enc) {
        // Gated by the same config flag as restoreTerrain, so with it off nothing is removed and
        // nothing is put back.
        if (!WhispersConfig.SERVER.falseChunkFallRestoreTerrain.get()) return;
        for (BlockSnapshot snap : enc.snapshots) {
            world.func_180501_a(snap.pos, Blocks.field_150350_a.func_176223_P(), 2);
        }
    }

    /**
     * Terrain is rebuilt before the player is sent back to the origin, so the ground they stood on
     * exists again when they arrive. The director claim is released and the ACTIVE entry removed
     * last.
     */
    private static void restore(ServerWorld world, ServerPlayerEntity player, Encounter enc, String reason) {
        WhispersDebug.freq("FalseChunkFall restore blocks=" + enc.snapshots.size());
        restoreTerrain(world, enc);
        player.field_71135_a.func_147364_a(enc.originX, enc.originY, enc.originZ, enc.originYaw, enc.originPitch);
        player.func_213317_d(Vector3d.field_186680_a);
        player.field_70143_R = 0.0F;
        player.field_70133_I = true;
        player.field_70172_ad = 80;
        // Health is only raised, never lowered, with a floor of 1. Example: starting at 20 and now
        // at 12 sets 20.
        if (player.func_110143_aJ() < enc.health) {
            player.func_70606_j(Math.max(1.0F, enc.health));
        }
        player.func_71024_bL().func_75114_a(enc.foodLevel);
        // Hold 0 and fade-in 0 end the blackout with only the fade-out.
        WhispersNetwork.sendToPlayer(new FalseChunkFallBlackoutPacket(0, 0, fadeOutTicks()), player);
        unlockPlayerInput(player);
        FearManager.addMajor(player, "false_chunk_fall");
        HorrorDirector.endMajor(world, player, HorrorDirector.MajorEvent.FALSE_CHUNK_FALL, reason);
        ACTIVE.remove(player.func_110124_au());
        WhispersDebug.freq("FalseChunkFall END reason=" + reason);
    }

    private static void restoreTerrain(ServerWorld world, Encounter enc) {
        if (!WhispersConfig.SERVER.falseChunkFallRestoreTerrain.get()) return;
        for (BlockSnapshot snap : enc.snapshots) {
            world.func_180501_a(snap.pos, snap.state, 3);
        }
    }

    private static void unlockPlayerInput(ServerPlayerEntity player) {
        WhispersNetwork.sendToPlayer(new LevitationPacket(false), player);
    }

    /**
     * Same restore path as success; the reason goes on to HorrorDirector.endMajor.
     */
    private static void forceEnd(ServerWorld world, ServerPlayerEntity player, Encounter enc, String reason) {
        WhispersDebug.freq("FalseChunkFall ERROR restoreFailed=" + reason);
        restore(world, player, enc, reason);
    }

    private static void teleportSky(ServerWorld world, ServerPlayerEntity player, Encounter enc) {
        // The config height is capped five below world.func_217301_I(). Example: config 300 and a
        // value of 256 teleports to 251, keeping x, z and rotation.
        int highY = WhispersConfig.SERVER.falseChunkFallHighTeleportY.get();
        highY = Math.min(highY, world.func_217301_I() - 5);
        player.field_71135_a.func_147364_a(player.func_226277_ct_(), highY, player.func_226281_cx_(),
                player.field_70177_z, player.field_70125_A);
        player.func_213293_j(0, -0.2, 0);
        player.field_70143_R = 0.0F;
        player.field_70133_I = true;
    }

    /**
     * Sets the phase directly instead of through advancePhase so it can send both packets at the
     * same moment. LevitationPacket(true) is undone by unlockPlayerInput's false.
     */
    private static void beginBlackout(ServerWorld world, ServerPlayerEntity player, Encounter enc) {
        WhispersDebug.freq("FalseChunkFall phase=BLACKOUT");
        enc.phase = Phase.BLACKOUT;
        enc.phaseTicks = 0;
        WhispersNetwork.sendToPlayer(new FalseChunkFallBlackoutPacket(
                blackoutHoldTicks(), fadeInTicks(), fadeOutTicks()), player);
        WhispersNetwork.sendToPlayer(new LevitationPacket(true), player);
    }

    private static void advancePhase(Encounter enc, Phase next, String logName) {
        enc.phase = next;
        enc.phaseTicks = 0;
        WhispersDebug.freq("FalseChunkFall phase=" + logName);
    }

    /**
     * Returns the first failing check's reason, or null when all pass, so check order decides
     * which reason is logged. Natural starts therefore need night 4 or later, daytime, survival or
     * adventure mode, no vehicle or fluid, the block above the player's head passing
     * func_226660_f_, being outside the learned home, and no other major event.
     */
    private static String naturalEligibility(ServerWorld world, ServerPlayerEntity player) {
        int nightCount = NightManager.getNightCount(world);
        if (nightCount < 1) return "before_night_1";
        if (nightCount < 4) return "before_night_4";
        if (NightManager.isNightTime(world)) return "not_daytime";
        GameType mode = player.field_71134_c.func_73081_b();
        if (mode != GameType.SURVIVAL && mode != GameType.ADVENTURE) return "wrong_gamemode";
        if (player.func_184218_aH()) return "riding";
        if (player.func_70090_H() || player.func_180799_ab()) return "in_fluid";
        if (!world.func_226660_f_(player.func_233580_cy_().func_177984_a())) return "underground";
        if (HomeSafe.isPlayerInLearnedHome(world, player, player.func_233580_cy_())) return "inside_home";
        if (HorrorDirector.isMajorActive(player.func_110124_au())) return "major_active";
        long day = world.func_72820_D() / 24000L;
        Long last = LAST_DAY.get(player.func_110124_au());
        int cooldownDays = WhispersConfig.SERVER.falseChunkFallCooldownDays.get();
        // Example: cooldown 2 and last day 10 deny on day 11 (1 < 2) and allow on day 12.
        if (last != null && day - last < cooldownDays) return "cooldown";
        // Skip the first stretch of the day right after dawn.
        long dayTime = world.func_72820_D() % 24000L;
        if (dayTime < 2400) return "dawn_grace";
        return null;
    }

    /**
     * Natural denials are only logged by the callers; only forced attempts record a reason for
     * lastForceMessage.
     */
    private static void deny(ServerPlayerEntity player, boolean forced, String reason) {
        if (forced) LAST_FORCE.put(player.func_110124_au(), "FAILED reason=" + reason);
    }

    /**
     * Removes the entry first, then restores terrain even when the player is no longer in the
     * server's player list. Unlike restore, it does not reset health or food, send the blackout
     * end packet or record fear. HorrorDirector is told only when the player is found.
     */
    public static void cleanup(ServerWorld world, UUID playerId) {
        Encounter enc = ACTIVE.remove(playerId);
        if (enc == null) return;
        restoreTerrain(world, enc);
        ServerPlayerEntity player = world.func_73046_m().func_184103_al().func_177451_a(playerId);
        if (player != null) {
            player.field_71135_a.func_147364_a(enc.originX, enc.originY, enc.originZ, enc.originYaw, enc.originPitch);
            player.func_213317_d(Vector3d.field_186680_a);
            player.field_70143_R = 0.0F;
            WhispersNetwork.sendToPlayer(new LevitationPacket(false), player);
            HorrorDirector.endMajor(world, player, HorrorDirector.MajorEvent.FALSE_CHUNK_FALL, "cleanup");
        }
        WhispersDebug.freq("FalseChunkFall cleanup player=" + playerId);
    }

    /**
     * Cancels all damage to the player for the whole run, covering the drop, the sky fall and the
     * blackout; the class-level annotation registers this on the Forge bus.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntityLiving() instanceof ServerPlayerEntity)) return;
        ServerPlayerEntity player = (ServerPlayerEntity) event.getEntityLiving();
        if (isActive(player.func_110124_au())) {
            event.setCanceled(true);
            player.field_70143_R = 0.0F;
        }
    }

    private static int blackoutHoldTicks() {
        return WhispersConfig.SERVER.falseChunkFallBlackoutTicks.get();
    }

    /**
     * Fade-in and fade-out both read the same config value, so they are always equal.
     */
    private static int fadeInTicks() {
        return WhispersConfig.SERVER.falseChunkFallBlackoutFadeTicks.get();
    }

    private static int fadeOutTicks() {
        return WhispersConfig.SERVER.falseChunkFallBlackoutFadeTicks.get();
    }
}
