/*
 * Runs a per-player final boss encounter in three steps: start builds an arena, teleports the
 * player in, and spawns the boss plus four bound Lost Souls. tick, called each server tick, drives
 * either the bind phase, where the souls must die, or the vulnerable phase, where the boss must
 * die. Each encounter ends in resolveSuccess, resolveGrabDeath or cleanup. Lasting flags live in
 * EndgameSavedData entries keyed by player UUID. The current phase, freed count and vulnerable
 * start tick live only in the static maps, so after a restart getOrDefault puts the encounter back
 * in bind phase 0.
 */
package com.draremex.endgame;

import com.draremex.entity.HorrorScript;
import com.draremex.entity.LostSoulEntity;
import com.draremex.entity.WatcherEntity;
import com.draremex.entity.WatcherState;
import com.draremex.fear.FearManager;
import com.draremex.network.JumpscarePacket;
import com.draremex.network.WhispersNetwork;
import com.draremex.nightsystem.NightCycleManager;
import com.draremex.nightsystem.NightSavedData;
import com.draremex.registry.ModEntities;
import com.draremex.registry.ModSounds;
import com.draremex.story.StoryObjectiveManager;
import com.draremex.util.SoundUtil;
import com.draremex.util.WhispersScheduler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.block.Blocks;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.merchant.villager.VillagerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.play.server.STitlePacket;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.util.DamageSource;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.server.ServerWorld;

public final class FinalWatcherEncounterManager {
    private FinalWatcherEncounterManager() { }

    private static final int ENCOUNTER_TICKS = 95 * 20;
    private static final int BIND_FAIL_TICKS = 150 * 20;   // too slow to free the souls
    /**
     * 60 seconds at 20 ticks per second, counted from the tick the shield broke, not from the
     * encounter start.
     */
    private static final int VULN_FAIL_TICKS = 60 * 20;    // too slow to finish him
    private static final double GRAB_RANGE = 2.7;
    private static final int ANCHORS = 4;
    /**
     * One soul sits 9 blocks out on each diagonal from the arena centre, matching the ANCHORS
     * count.
     */
    private static final int[][] ANCHOR_OFFSETS = { {9, 9}, {-9, 9}, {9, -9}, {-9, -9} };

    // phase: 0 = bind (souls must be killed), 1 = vulnerable (hit him to win)
    private static final Map<UUID, Integer> PHASE = new HashMap<>();
    /**
     * Freed-soul count last announced, so the break effects and chat line fire once per change,
     * not every tick.
     */
    private static final Map<UUID, Integer> LAST_FREED = new HashMap<>();
    private static final Map<UUID, Long> VULN_START = new HashMap<>();

    /**
     * Returns false only when an encounter is already active and forced is false. A forced restart
     * removes the old arena's boss and souls, but keeps the return position saved the first time,
     * so the player still goes back to where they stood before any arena.
     */
    public static boolean start(ServerWorld world, ServerPlayerEntity player, BlockPos altarPos, boolean forced) {
        EndgameSavedData data = EndgameSavedData.get(world);
        EndgameSavedData.Entry entry = data.getOrCreate(player.func_110124_au());
        if (entry.isEncounterActive() && !forced) {
            player.func_145747_a(new StringTextComponent("The nightmare is already open.").func_240699_a_(TextFormatting.DARK_RED), player.func_110124_au());
            return false;
        }
        BlockPos arena = EndgameManager.arenaCenter(player);
        entry.setAltarPos(altarPos);
        if (entry.isEncounterActive()) {
            vanishArena(world, entry.getArenaCenter());
        } else {
            entry.setReturnPos(player.func_233580_cy_());
        }
        entry.setArenaCenter(arena);
        entry.setEncounterActive(true);
        entry.setEncounterComplete(false);
        entry.setEncounterStartedTick(world.func_82737_E());
        data.markChanged();
        // Each start resets the in-memory phase state, so a forced restart always begins again in
        // bind phase with zero souls freed.
        PHASE.put(player.func_110124_au(), 0);
        LAST_FREED.put(player.func_110124_au(), 0);
        VULN_START.remove(player.func_110124_au());

        EndgameManager.buildArena(world, arena);
        EndgameManager.activateArenaBreak(world, arena, 0);
        EndgameManager.teleportToArena(player, arena);
        spawnOrRefreshWatcher(world, player, arena);
        spawnAnchors(world, player, arena);

        title(player, "THE WATCHER", "Four souls bind him. Free them, then strike.", TextFormatting.DARK_RED);
        player.func_145747_a(new StringTextComponent("The altar closes behind you. Kill the four Lost Souls to break his shield.").func_240699_a_(TextFormatting.DARK_PURPLE), player.func_110124_au());
        SoundUtil.playAt(world, arena, ModSounds.WIND_LOW, "wind_low", SoundCategory.HOSTILE, 0.8F, 0.6F);
        return true;
    }

    /**
     * Skips players who already won or missed the deadline. With no stored altar, the player's own
     * position becomes the altar. Returns true if at least one player's encounter started.
     */
    public static boolean startFinalNight(ServerWorld world, boolean force) {
        boolean started = false;
        for (ServerPlayerEntity player : world.func_217369_A()) {
            EndgameSavedData.Entry entry = EndgameSavedData.get(world).getOrCreate(player.func_110124_au());
            if (entry.isMonsterDefeated() || entry.isDeadlineFailed()) {
                continue;
            }
            BlockPos altar = entry.getAltarPos() == null ? player.func_233580_cy_() : entry.getAltarPos();
            if (start(world, player, altar, force)) {
                started = true;
            }
        }
        return started;
    }

    public static void tick(ServerWorld world) {
        long now = world.func_82737_E();
        for (ServerPlayerEntity player : world.func_217369_A()) {
            EndgameSavedData.Entry entry = EndgameSavedData.get(world).get(player.func_110124_au());
            if (entry == null || !entry.isEncounterActive()) {
                continue;
            }
            BlockPos arena = entry.getArenaCenter();
            if (arena == null) {
                cleanup(world, player.func_110124_au(), true, "missing_arena");
                continue;
            }
            // Clamped at zero so a start tick later than the world time cannot give a negative
            // elapsed value.
            long elapsed = Math.max(0L, now - entry.getEncounterStartedTick());
            keepPlayerInArena(player, arena);
            // A missing entry defaults to bind phase, for example when the maps were emptied by a
            // restart while the saved flag stayed active.
            int phase = PHASE.getOrDefault(player.func_110124_au(), 0);

            if (phase == 0) {
                // Bind phase: kill all four anchor souls to break his shield.
                WatcherEntity watcher = spawnOrRefreshWatcher(world, player, arena);
                tickBindPhase(world, player, entry, watcher, arena, elapsed, now);
            } else {
                WatcherEntity watcher = findWatcher(world, arena);
                tickVulnerablePhase(world, player, entry, watcher, arena, now);
            }
        }
    }

    /**
     * Order matters: soul progress is announced first, then the boss drifts, then grab death is
     * checked before the win, so being caught in the same tick the last soul dies still counts as
     * a death.
     */
    private static void tickBindPhase(ServerWorld world, ServerPlayerEntity player, EndgameSavedData.Entry entry,
                                      WatcherEntity watcher, BlockPos arena, long elapsed, long now) {
        int alive = countAnchors(world, arena);
        // Souls that never spawned are not counted alive, so they count as freed. For example,
        // with 3 alive, freed = 1 and the arena break moves to stage 1.
        int freed = ANCHORS - alive;
        int lastFreed = LAST_FREED.getOrDefault(player.func_110124_au(), 0);
        if (freed != lastFreed) {
            LAST_FREED.put(player.func_110124_au(), freed);
            EndgameManager.activateArenaBreak(world, arena, freed);
            world.func_184133_a(null, arena, SoundEvents.field_232818_ms_,
                    SoundCategory.HOSTILE, 0.9F, 0.6F);
            world.func_195598_a(ParticleTypes.field_239811_B_, arena.func_177958_n() + 0.5,
                    arena.func_177956_o() + 1.0, arena.func_177952_p() + 0.5
                    , 60, 6.0, 1.0, 6.0, 0.03);
            player.func_145747_a(new StringTextComponent("A soul is freed. (" + freed + "/" + ANCHORS + ")").func_240699_a_(TextFormatting.AQUA), player.func_110124_au());
        }

        // Drift toward the player while bound.
        driftWatcher(watcher, player, arena, 0.05);
        if (watcher != null) {
            // Toggles every 20 ticks: elapsed 0–19 stares, 20–39 watches, 40 stares again.
            watcher.setState(elapsed % 40L < 20L ? WatcherState.STARE : WatcherState.WATCH);
        }

        // Grab = death.
        if (player.func_195048_a(Vector3d.func_237489_a_(arena)) < 9999.0 && watcher != null
                && watcher.func_70068_e(player) < GRAB_RANGE * GRAB_RANGE) {
            resolveGrabDeath(world, player, entry, "caught");
            return;
        }

        // Exact equality fires this title once, six seconds in, as long as tick runs on every
        // tick.
        if (elapsed == 120L) {
            title(player, "THEY ARE LOST", "Set them free to make him bleed.", TextFormatting.DARK_PURPLE);
        }

        if (alive == 0) {
            enterVulnerable(world, player, watcher, arena, now);
        } else if (elapsed >= BIND_FAIL_TICKS) {
            resolveGrabDeath(world, player, entry, "too_slow");
        }
    }

    /**
     * Records the current world time as the start of the 60-second kill window and drops the boss
     * to 24 health, so the player can finish it off within that window.
     */
    private static void enterVulnerable(ServerWorld world, ServerPlayerEntity player, WatcherEntity watcher, BlockPos arena, long now) {
        PHASE.put(player.func_110124_au(), 1);
        VULN_START.put(player.func_110124_au(), now);
        if (watcher != null) {
            watcher.setFinalVulnerable(true);
            watcher.func_70606_j(24.0F);
            watcher.setState(WatcherState.JUMPSCARE);
        }
        EndgameManager.activateArenaBreak(world, arena, ANCHORS);
        title(player, "STRIKE HIM NOW", "He is mortal. Kill him before he recovers.", TextFormatting.RED);
        player.func_145747_a(new StringTextComponent("The shield is broken. Hit The Watcher with your weapon!").func_240699_a_(TextFormatting.RED), player.func_110124_au());
        world.func_184133_a(null, arena, SoundEvents.field_232817_mr_,
                SoundCategory.HOSTILE, 1.0F, 0.5F);
        FearManager.addMajor(player, "watcher_vulnerable");
    }

    private static void tickVulnerablePhase(ServerWorld world, ServerPlayerEntity player, EndgameSavedData.Entry entry,
                                            WatcherEntity watcher, BlockPos arena, long now) {
        // Once the Watcher is gone or dead, the encounter is won.
        if (watcher == null || !watcher.func_70089_S()) {
            resolveSuccess(world, player, entry);
            return;
        }
        watcher.faceTowardPlayer(player);
        if (now % 20L == 0L) {
            world.func_195598_a(ParticleTypes.field_197594_E, watcher.func_226277_ct_(),
                    watcher.func_226278_cu_() + 1.5, watcher.func_226281_cx_(), 6, 0.3, 0.6, 0.3, 0.01);
        }
        // Defaulting to now gives a difference of 0, so a missing start time never triggers the
        // timeout.
        long vulnStart = VULN_START.getOrDefault(player.func_110124_au(), now);
        if (now - vulnStart >= VULN_FAIL_TICKS) {
            resolveGrabDeath(world, player, entry, "recovered");
        }
    }

    /**
     * Clears the arena before teleporting back, then sets the persisted flags to the won state and
     * saves. The second-chance grant only applies while the final night is running.
     */
    private static void resolveSuccess(ServerWorld world, ServerPlayerEntity player, EndgameSavedData.Entry entry) {
        BlockPos arena = entry.getArenaCenter();
        vanishArena(world, arena);
        EndgameManager.teleportBack(player, entry.getReturnPos());
        entry.setEncounterActive(false);
        entry.setEncounterComplete(true);
        entry.setMonsterDefeated(true);
        entry.setFinalAttemptFailed(false);
        entry.setDeadlineFailed(false);
        EndgameSavedData.get(world).markChanged();
        clearMaps(player.func_110124_au());
        StoryObjectiveManager.markMonsterDefeated(world, player);
        playVictoryCutscene(world, player);
        NightSavedData night = NightSavedData.get(world);
        if (night.isFinalNightActive()) {
            NightCycleManager.grantSecondChance(world, night);
        }
    }

    private static void playVictoryCutscene(ServerWorld world, ServerPlayerEntity player) {
        // Sets the time of day to 1000 and clears the weather for 12000 ticks, before the staged
        // titles play.
        world.func_241114_a_(1000L);
        world.func_241113_a_(12000, 0, false, false);
        FearManager.resetFear(player);
        SoundUtil.playAt(world, player.func_233580_cy_(), ModSounds.WATCHER_RELEASE, "watcher_release",
                SoundCategory.AMBIENT, 0.9F, 1.0F);
        title(player, "THE WATCHER IS GONE", "Seven nights, and you are still here.", TextFormatting.GOLD);
        // Beat 2: the fog lifts and the souls turn back into villagers.
        WhispersScheduler.schedule(50, () -> title(player, "THE FOG LIFTS", "The dark loosens its grip on the world.", TextFormatting.AQUA));
        WhispersScheduler.schedule(110, () -> {
            title(player, "YOU FREED THEM", "The lost souls remember who they were.", TextFormatting.GOLD);
            freeSoulsToVillagers(world, player);
            player.func_145747_a(new StringTextComponent("The mist clears. The souls return as people. You freed them all.").func_240699_a_(TextFormatting.GOLD), player.func_110124_au());
        });
    }

    /**
     * Turns up to 40 Lost Souls within 160 blocks of the player into villagers. If fewer than 3
     * were converted, it tops up with random villagers near the player. For example, 1 conversion
     * adds 2 extra, and 0 conversions add 3.
     */
    private static void freeSoulsToVillagers(ServerWorld world, ServerPlayerEntity player) {
        AxisAlignedBB area = new AxisAlignedBB(player.func_233580_cy_()).func_186662_g(160.0D);
        List<LostSoulEntity> souls = world.func_217357_a(LostSoulEntity.class, area);
        int converted = 0;
        for (LostSoulEntity soul : souls) {
            if (converted >= 40) {
                break;
            }
            Vector3d pos = soul.func_213303_ch();
            world.func_195598_a(ParticleTypes.field_197633_z, pos.field_72450_a, pos.field_72448_b + 1.0, pos.field_72449_c, 8, 0.3, 0.5, 0.3, 0.02);
            world.func_195598_a(ParticleTypes.field_197624_q, pos.field_72450_a, pos.field_72448_b + 1.0, pos.field_72449_c, 12, 0.3, 0.6, 0.3, 0.03);
            soul.func_70106_y();
            spawnVillager(world, pos);
            converted++;
        }
        // Make sure the revival is visible even with few souls nearby.
        for (int i = converted; i < 3; i++) {
            // Random offset of up to ±3 blocks on x and z at the player's height.
            Vector3d pos = player.func_213303_ch().func_72441_c((world.field_73012_v.nextDouble() - 0.5D) * 6.0D, 0.0D, (world.field_73012_v.nextDouble() - 0.5D) * 6.0D);
            spawnVillager(world, pos);
        }
    }

    private static void spawnVillager(ServerWorld world, Vector3d pos) {
        VillagerEntity villager = EntityType.field_200756_av.func_200721_a(world);
        // Entity creation can return null, in which case nothing is spawned.
        if (villager == null) {
            return;
        }
        villager.func_70012_b(pos.field_72450_a, pos.field_72448_b, pos.field_72449_c, world.field_73012_v.nextFloat() * 360.0F, 0.0F);
        world.func_217376_c(villager);
    }

    /**
     * World state is cleared and the failure saved right away. Only the floor collapse and the
     * kill wait for the scheduler. The encounter's flags are already inactive by the time the
     * player dies.
     */
    private static void resolveGrabDeath(ServerWorld world, ServerPlayerEntity player, EndgameSavedData.Entry entry, String reason) {
        BlockPos arena = entry.getArenaCenter();
        WhispersNetwork.sendToPlayer(new JumpscarePacket(34), player);
        FearManager.addMajor(player, "watcher_grab");
        SoundUtil.playAt(world, player.func_233580_cy_(), ModSounds.WATCHER_KILL, "watcher_kill",
                SoundCategory.HOSTILE, 1.0F, 1.0F);
        title(player, "IT HAS YOU", "There was never a way out.", TextFormatting.DARK_RED);
        // Beat 2: floor drops, then death screen.
        BlockPos under = player.func_233580_cy_();
        WhispersScheduler.schedule(14, () -> {
            collapseFloor(world, under);
            world.func_184133_a(null, under, SoundEvents.field_187539_bB, SoundCategory.HOSTILE, 0.7F, 0.4F);
        });
        WhispersScheduler.schedule(40, () -> {
            // Looks the player up again by UUID when the delay ends, so a player who logged out or
            // already died is skipped instead of being hit through a stale reference.
            ServerPlayerEntity p = world.func_73046_m().func_184103_al().func_177451_a(player.func_110124_au());
            if (p != null && p.func_70089_S()) {
                // Out-of-world damage with the largest float value, used so the hit is lethal.
                p.func_70097_a(DamageSource.field_76380_i, Float.MAX_VALUE);
            }
        });
        vanishArena(world, arena);
        entry.setEncounterActive(false);
        entry.setEncounterComplete(false);
        entry.setFinalAttemptFailed(true);
        EndgameSavedData.get(world).markChanged();
        clearMaps(player.func_110124_au());
        StoryObjectiveManager.markFinalAttemptFailed(world, player);
    }

    /**
     * Clears a 5×5 column from 1 to 8 blocks below the centre, 200 positions in all. Flag 3
     * updates neighbours and sends the change to clients.
     */
    private static void collapseFloor(ServerWorld world, BlockPos center) {
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = -1; dy >= -8; dy--) {
                    BlockPos p = center.func_177982_a(dx, dy, dz);
                    // Positions holding a tile entity are left in place.
                    if (world.func_175625_s(p) != null) {
                        continue;
                    }
                    world.func_180501_a(p, Blocks.field_150350_a.func_176223_P(), 3);
                }
            }
        }
    }

    /**
     * Runs on death without teleporting, since the player is not alive to be moved.
     */
    public static void onPlayerDeath(ServerWorld world, ServerPlayerEntity player) {
        cleanup(world, player.func_110124_au(), false, "death");
    }

    /**
     * Only deactivates the encounter. The complete, defeated and failed flags keep whatever values
     * they had. Does nothing if the player never had an entry.
     */
    public static void cleanup(ServerWorld world, UUID playerId, boolean returnPlayer, String reason) {
        EndgameSavedData.Entry entry = EndgameSavedData.get(world).get(playerId);
        if (entry == null) {
            return;
        }
        vanishArena(world, entry.getArenaCenter());
        ServerPlayerEntity player = world.func_73046_m().func_184103_al().func_177451_a(playerId);
        if (returnPlayer && player != null && entry.getReturnPos() != null) {
            EndgameManager.teleportBack(player, entry.getReturnPos());
            player.func_145747_a(new StringTextComponent("The nightmare releases you. (" + reason + ")").func_240699_a_(TextFormatting.GRAY), playerId);
        }
        entry.setEncounterActive(false);
        EndgameSavedData.get(world).markChanged();
        clearMaps(playerId);
    }

    private static WatcherEntity findWatcher(ServerWorld world, BlockPos arena) {
        // Searches 48 blocks around the centre and returns the first living boss tagged for the
        // final encounter.
        for (WatcherEntity watcher : world.func_217357_a(WatcherEntity.class, new AxisAlignedBB(arena).func_186662_g(48.0D))) {
            if (watcher.func_70089_S() && watcher.getHorrorScript() == HorrorScript.FINAL_WATCHER) {
                return watcher;
            }
        }
        return null;
    }

    private static WatcherEntity spawnOrRefreshWatcher(ServerWorld world, ServerPlayerEntity player, BlockPos arena) {
        WatcherEntity existing = findWatcher(world, arena);
        if (existing != null) {
            existing.setTargetPlayer(player);
            return existing;
        }
        WatcherEntity watcher = ModEntities.WATCHER.get().func_200721_a(world);
        if (watcher == null) {
            return null;
        }
        // A new boss spawns 12 blocks toward negative z, centred on the block and level with the
        // arena floor.
        BlockPos spawn = arena.func_177982_a(0, 0, -12);
        watcher.func_70012_b(spawn.func_177958_n() + 0.5D, arena.func_177956_o(), spawn.func_177952_p() + 0.5D, 0.0F, 0.0F);
        watcher.beginFinalWatcherEncounter(player, 4800);
        watcher.faceTowardPlayer(player);
        world.func_217376_c(watcher);
        return watcher;
    }

    private static void spawnAnchors(ServerWorld world, ServerPlayerEntity player, BlockPos arena) {
        for (int[] off : ANCHOR_OFFSETS) {
            LostSoulEntity soul = ModEntities.LOST_SOUL.get().func_200721_a(world);
            // A soul that cannot be created is skipped, and countAnchors will count it as already
            // freed.
            if (soul == null) {
                continue;
            }
            soul.func_70012_b(arena.func_177958_n() + off[0] + 0.5D, arena.func_177956_o() + 1.5D, arena.func_177952_p() + off[1] + 0.5D, 0.0F, 0.0F);
            soul.setBoundAnchor(true);
            // Each soul is made persistent and aimed at the player before it is added to the
            // world.
            soul.func_110163_bv();
            soul.func_70624_b(player);
            world.func_217376_c(soul);
        }
    }

    private static int countAnchors(ServerWorld world, BlockPos arena) {
        int n = 0;
        // Counts only living bound souls within 40 blocks. Other Lost Souls nearby are ignored.
        for (LostSoulEntity soul : world.func_217357_a(LostSoulEntity.class, new AxisAlignedBB(arena).func_186662_g(40.0D))) {
            if (soul.func_70089_S() && soul.isBoundAnchor()) {
                n++;
            }
        }
        return n;
    }

    /**
     * Moves the boss in a straight line by speed blocks per call and pins its height to the arena
     * floor. At 0.05 per tick that is about 1 block per second. It stops within 0.5 blocks, and
     * its own motion is zeroed so only this movement applies.
     */
    private static void driftWatcher(WatcherEntity watcher, ServerPlayerEntity player, BlockPos arena, double speed) {
        if (watcher == null) {
            return;
        }
        Vector3d to = player.func_213303_ch().func_178788_d(watcher.func_213303_ch());
        double len = to.func_72433_c();
        if (len > 0.5D) {
            // Scales the direction to length speed. For example, a 10-block gap gives a factor of
            // 0.005.
            Vector3d step = to.func_186678_a(speed / len);
            watcher.func_70012_b(watcher.func_226277_ct_() + step.field_72450_a, arena.func_177956_o(),
                    watcher.func_226281_cx_() + step.field_72449_c, watcher.field_70177_z, 0.0F);
        }
        watcher.func_213317_d(Vector3d.field_186680_a);
        watcher.faceTowardPlayer(player);
    }

    /**
     * Removes the final-encounter boss and every bound soul within 48 blocks. Souls are removed
     * even if already dead. A null centre is ignored, so callers may pass an unset arena.
     */
    private static void vanishArena(ServerWorld world, BlockPos arena) {
        if (arena == null) {
            return;
        }
        AxisAlignedBB box = new AxisAlignedBB(arena).func_186662_g(48.0D);
        for (WatcherEntity watcher : world.func_217357_a(WatcherEntity.class, box)) {
            if (watcher.func_70089_S() && watcher.getHorrorScript() == HorrorScript.FINAL_WATCHER) {
                watcher.func_70106_y();
            }
        }
        for (LostSoulEntity soul : world.func_217357_a(LostSoulEntity.class, box)) {
            if (soul.isBoundAnchor()) {
                soul.func_70106_y();
            }
        }
    }

    private static void keepPlayerInArena(ServerPlayerEntity player, BlockPos arena) {
        // Squared distance against 34², which is 1156. Only a player beyond 34 blocks from the
        // centre is pulled back.
        if (player.func_70092_e(arena.func_177958_n() + 0.5D, arena.func_177956_o(), arena.func_177952_p() + 0.5D) > 34.0D * 34.0D) {
            EndgameManager.teleportToArena(player, arena);
        }
    }

    private static void clearMaps(UUID id) {
        PHASE.remove(id);
        LAST_FREED.remove(id);
        VULN_START.remove(id);
    }

    private static void title(ServerPlayerEntity player, String title, String subtitle, TextFormatting color) {
        // A player without a network connection gets no title.
        if (player.field_71135_a == null) {
            return;
        }
        // Fade in 10, stay 70, fade out 20 ticks. The subtitle always uses dark purple, whatever
        // colour the title uses.
        player.field_71135_a.func_147359_a(new STitlePacket(10, 70, 20));
        player.field_71135_a.func_147359_a(new STitlePacket(STitlePacket.Type.TITLE, new StringTextComponent(title).func_240699_a_(color)));
        player.field_71135_a.func_147359_a(new STitlePacket(STitlePacket.Type.SUBTITLE, new StringTextComponent(subtitle).func_240699_a_(TextFormatting.DARK_PURPLE)));
    }
}
