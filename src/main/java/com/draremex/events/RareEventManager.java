/*
 * Runs the mod's rare ambient scares: per player, on a fixed tick interval during an active night
 * phase, it rolls a fear-scaled chance, picks a weighted event from a fixed catalog and runs its
 * action. Cooldown state in static maps is shared by every caller. It is layered as global, per
 * player, per 16x16 area and per event type, and the picker also skips a player's previous event
 * and prefers events that player has not yet seen. A fired event sets all cooldowns. A failed pick
 * or action back-dates only the player and area stamps, so a short retry delay applies instead of
 * the full wait. firePulse and forceEvent skip the roll; forceEvent also skips every gate and
 * records nothing.
 */
package com.draremex.events;

import com.draremex.audio.CaveStalkerSounds;
import com.draremex.config.WhispersConfig;
import com.draremex.debug.WhispersDebug;
import com.draremex.entity.LostSoulEntity;
import com.draremex.fear.FearManager;
import com.draremex.lights.LightEventManager;
import com.draremex.network.JumpscarePacket;
import com.draremex.network.WhispersNetwork;
import com.draremex.nightsystem.NightManager;
import com.draremex.nightsystem.NightPhase;
import com.draremex.registry.ModSounds;
import com.draremex.sleep.SleepAftereffectManager;
import com.draremex.sleep.SleepEventManager;
import com.draremex.util.RayTraceUtil;
import com.draremex.util.SoundUtil;
import com.draremex.util.SpatialSoundUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.block.BlockState;
import net.minecraft.block.DoorBlock;
import net.minecraft.block.TrapDoorBlock;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;

public final class RareEventManager {

    /**
     * One catalog row. minNight is checked with phase.atLeast, weight is the base pick weight
     * before fear and night scaling, typeCooldown is the per-player gap in ticks before the same
     * id can be picked again by tick, and nightWeighted turns on the night/day multiplier in
     * effectiveWeight.
     */
    private static final class EventDef {
        final String id;
        final int minNight;
        final float weight;
        final long typeCooldown;
        final boolean nightWeighted;
        final EventAction action;

        EventDef(String id, int minNight, float weight, long typeCooldown, boolean nightWeighted, EventAction action) {
            this.id = id;
            this.minNight = minNight;
            this.weight = weight;
            this.typeCooldown = typeCooldown;
            this.nightWeighted = nightWeighted;
            this.action = action;
        }
    }

    @FunctionalInterface
    private interface EventAction {
        /**
         * Returns true only if the event actually happened. A false return makes tick apply
         * failure cooldowns instead of recording success, so actions that find no target must
         * return false.
         */
        boolean run(ServerWorld world, ServerPlayerEntity player);
    }

    /**
     * Order matters only for ties near the end of a weighted roll, where the last pool entry is
     * the fallback. Ids here are the keys stored in LAST_TYPE, LAST_BY_TYPE and SEEN_BY_PLAYER.
     */
    private static final EventDef[] CATALOG = new EventDef[]{
            new EventDef("breathing", 1, 0.25F, 6000L, true, RareEventManager::distantBreathing),
            new EventDef("knock", 1, 0.55F, 4800L, true, RareEventManager::subtleKnock),
            new EventDef("whisper", 1, 0.30F, 6000L, true, RareEventManager::whisperBurst),
            new EventDef("footsteps", 1, 0.65F, 4800L, true, RareEventManager::fakeFootsteps),
            new EventDef("block_sound", 2, 0.75F, 4800L, false, RareEventManager::fakeBlockSound),
            new EventDef("door", 2, 0.85F, 5400L, false, RareEventManager::openNearbyDoor),
            new EventDef("trapdoor", 2, 0.85F, 5400L, false, RareEventManager::toggleNearbyTrapdoor),
            new EventDef("light", 2, 0.95F, 5000L, true, RareEventManager::torchLightOut),
            new EventDef("flicker", 2, 0.80F, 5000L, true, RareEventManager::torchFlicker),
            new EventDef("silhouette", 2, 1.65F, 6400L, true, RareEventManager::distantSilhouette),
            new EventDef("peripheral", 3, 1.45F, 6400L, true, RareEventManager::peripheralSilhouette),
            new EventDef("tree", 2, 1.55F, 6400L, true, RareEventManager::treeSilhouette),
            new EventDef("blink", 3, 1.15F, 7000L, true, RareEventManager::blinkEvent),
            new EventDef("mining", 2, 0.85F, 5200L, true, RareEventManager::fakeMining),
            new EventDef("ambient", 1, 0.20F, 6000L, true, RareEventManager::ambientCreak),
            new EventDef("cave_whisper", 3, 0.55F, 6000L, true, RareEventManager::caveWhisper),
            new EventDef("stick_tap", 3, 1.05F, 6400L, true, RareEventManager::stickTapEvent),
            new EventDef("corner_peek", 3, 1.55F, 6400L, true, RareEventManager::cornerPeek),
            new EventDef("tunnel_watcher", 3, 1.70F, 7000L, true, RareEventManager::tunnelEndWatcher),
            new EventDef("fake_sighting", 2, 1.70F, 6400L, true, RareEventManager::fakeSighting),
            new EventDef("creeper_circle", 4, 1.15F, 9000L, true, CreeperCircleManager::trigger),
            new EventDef("effigy_ring", 5, 1.10F, 9000L, true, EffigyRingManager::trigger),
    };

    /**
     * Tick of each player's last event, or a back-dated tick after a failure; read by
     * playerCooldownRemaining against effectivePlayerCooldown.
     */
    private static final Map<UUID, Long> LAST_PLAYER = new HashMap<>();
    /**
     * Id of the last event each player got from tick or firePulse; pickEvent never picks it twice
     * in a row, while pickPulseEvent ignores it.
     */
    private static final Map<UUID, String> LAST_TYPE = new HashMap<>();
    /**
     * Per player, per event id, the tick it last fired; firePulse also writes a back-dated stamp
     * here when its action fails.
     */
    private static final Map<UUID, Map<String, Long>> LAST_BY_TYPE = new HashMap<>();
    /**
     * Ids each player has had fire since their last forget; it only grows, so
     * pickWeightedPreferUnseen gradually falls back to the full eligible list.
     */
    private static final Map<UUID, Set<String>> SEEN_BY_PLAYER = new HashMap<>();
    /**
     * Keyed by areaKey, not by player, so forget leaves it alone; pruneAreaCooldowns is the only
     * thing that removes entries.
     */
    private static final Map<Long, Long> LAST_AREA = new HashMap<>();
    /**
     * One stamp for all players: an event fired by tick for anyone blocks every player until
     * GLOBAL_COOLDOWN ticks pass. Starting at 0 means no event can fire while the tick counter is
     * still below GLOBAL_COOLDOWN.
     */
    private static long lastGlobalEventTick = 0L;

    private RareEventManager() {
    }

    /**
     * Gates run cheapest first and each returns early, so the random draw at the roll is taken
     * only once every cooldown is clear. Only a successful action updates the global stamp and
     * sets full cooldowns; a null pick or a false action sets the shorter failure cooldowns.
     */
    public static void tick(ServerWorld world, ServerPlayerEntity player) {
        if (!WhispersConfig.SERVER.enableMod.get()) {
            return;
        }
        // Work happens only on ticks that are exact multiples of TICK_INTERVAL, so the per-roll
        // chance applies once per interval, not once per tick.
        if (world.func_82737_E() % RareEventSettings.TICK_INTERVAL != 0L) {
            return;
        }
        NightPhase phase = NightManager.getPhase(world);
        if (!phase.isActive()) {
            return;
        }
        if (EncounterGate.blocksAmbientSpawns(player.func_110124_au())) {
            return;
        }
        if (!HorrorDirector.allowsMinor(player.func_110124_au())) {
            return;
        }

        // The same tick value serves as now for every cooldown comparison and stamp in this call.
        long now = world.func_82737_E();
        String playerName = player.func_200200_C_().getString();

        int playerCd = playerCooldownRemaining(now, player.func_110124_au());
        if (playerCd > 0) {
            WhispersDebug.freq(String.format("RareEventManager.tick player=%s cooldownRemaining=%d — skip", playerName, playerCd));
            return;
        }

        long globalCd = globalCooldownRemaining(now);
        if (globalCd > 0) {
            WhispersDebug.freq(String.format("RareEventManager.tick player=%s globalCooldownRemaining=%d — skip", playerName, globalCd));
            return;
        }

        // Players within the same 16x16 column share this key, so an event for one of them also
        // blocks the others standing there.
        long areaKey = areaKey(player.func_233580_cy_());
        if (isOnCooldown(now, LAST_AREA, areaKey, RareEventSettings.AREA_COOLDOWN)) {
            WhispersDebug.freq(String.format("RareEventManager.tick player=%s areaCooldown — skip", playerName));
            return;
        }

        int fear = FearManager.get(player);
        boolean night = NightManager.isActiveConditions(world);
        // The roll passes when roll <= chance, so a chance of 0.01 passes about one check in a
        // hundred.
        double chance = rollChance(fear, night);
        double roll = world.field_73012_v.nextDouble();
        if (roll > chance) {
            WhispersDebug.freq(String.format("RareEventManager.roll player=%s chance=%.2f%% roll=%.4f outcome=fail",
                    playerName, chance * 100.0, roll));
            WhispersDebug.event(player.func_110124_au(), String.format("roll player=%s fear=%d night=%s chance=%.4f roll=%.4f result=fail",
                    playerName, fear, night, chance, roll));
            return;
        }
        WhispersDebug.freq(String.format("RareEventManager.roll player=%s chance=%.2f%% roll=%.4f outcome=pass",
                playerName, chance * 100.0, roll));
        WhispersDebug.event(player.func_110124_au(), String.format("roll player=%s fear=%d night=%s chance=%.4f roll=%.4f result=pass",
                playerName, fear, night, chance, roll));

        // pickEvent can return null even after a passed roll when every catalog entry is blocked
        // by phase, repetition or type cooldown.
        EventDef picked = pickEvent(world, player, phase, fear, night, now);
        if (picked == null) {
            WhispersDebug.event(player.func_110124_au(), "pick player=" + playerName + " result=none reason=all_on_cooldown");
            // Treated like a failed action, so the player and area retry after FAILURE_COOLDOWN
            // instead of re-rolling at the next interval.
            applyFailureCooldowns(world, player, now, areaKey);
            return;
        }
        WhispersDebug.event(player.func_110124_au(), "pick player=" + playerName + " event=" + picked.id + " weight=" + picked.weight);
        boolean success = picked.action.run(world, player);
        if (success) {
            recordSuccess(world, player, picked.id, now, areaKey);
            // recordSuccess does not touch the global stamp, so this line is what starts the
            // global cooldown.
            lastGlobalEventTick = now;
            WhispersDebug.freq(String.format("RareEventManager fired event=%s player=%s", picked.id, playerName));
            WhispersDebug.event(player.func_110124_au(), String.format("success event=%s player=%s cooldowns=global+%d,player+%d,area+%d,type+%d",
                    picked.id, playerName, RareEventSettings.GLOBAL_COOLDOWN, effectivePlayerCooldown(), RareEventSettings.AREA_COOLDOWN, picked.typeCooldown));
        } else {
            applyFailureCooldowns(world, player, now, areaKey);
            WhispersDebug.event(player.func_110124_au(), "failure event=" + picked.id + " player=" + playerName
                    + " reason=no_target");
        }
    }

    /**
     * Prunes old area cooldown entries.
     */
    public static void pruneAreaCooldowns(long now) {
        // Entries older than AREA_ENTRY_MAX_AGE are dropped; this is the only way LAST_AREA
        // shrinks, so it must be called periodically from outside.
        pruneAreaMap(now);
    }

    /**
     * The configured chance is capped at 0.012 before scaling. For example, a config of 0.02 still
     * starts from 0.012, then is multiplied by 1 + fear/100 × FEAR_CHANCE_SCALE and by the night
     * bonus or the day scale.
     */
    private static double rollChance(int fear, boolean night) {
        double base = Math.min(WhispersConfig.SERVER.rareEventChance.get(), 0.012);
        double fearScale = 1.0 + (fear / 100.0) * RareEventSettings.FEAR_CHANCE_SCALE;
        double timeScale = night ? 1.0 + RareEventSettings.NIGHT_CHANCE_BONUS : RareEventSettings.DAY_CHANCE_SCALE;
        return base * fearScale * timeScale;
    }

    /**
     * Filters CATALOG by phase, previous id and type cooldown, then hands the survivors to the
     * unseen-first weighted pick. totalWeight here only detects the nothing-eligible case; the
     * pick recomputes weights over its own pool.
     */
    private static EventDef pickEvent(ServerWorld world, ServerPlayerEntity player, NightPhase phase,
                                      int fear, boolean night, long now) {
        String lastId = LAST_TYPE.get(player.func_110124_au());
        Map<String, Long> byType = LAST_BY_TYPE.computeIfAbsent(player.func_110124_au(), k -> new HashMap<>());

        List<EventDef> eligible = new ArrayList<>();
        float totalWeight = 0F;

        for (EventDef def : CATALOG) {
            if (!phase.atLeast(def.minNight)) {
                continue;
            }
            if (def.id.equals(lastId)) {
                continue;
            }
            Long last = byType.get(def.id);
            // A type fired at tick 10000 with typeCooldown 4800 stays excluded until tick 14800.
            if (last != null && now - last < def.typeCooldown) {
                continue;
            }
            float w = effectiveWeight(def, fear, night);
            if (w <= 0F) {
                continue;
            }
            eligible.add(def);
            totalWeight += w;
        }

        if (eligible.isEmpty() || totalWeight <= 0F) {
            return null;
        }
        return pickWeightedPreferUnseen(world, player, eligible, fear, night);
    }

    /**
     * Fear raises every weight by up to 25%; night-weighted entries are then boosted or damped.
     * For example, weight 0.85 at fear 40 becomes 0.935, then 1.103 at night or 0.673 by day if
     * night-weighted. An entry without nightWeighted stays at 0.935.
     */
    private static float effectiveWeight(EventDef def, int fear, boolean night) {
        float w = def.weight;
        w *= 1.0F + (fear / 100F) * 0.25F;
        if (def.nightWeighted && night) {
            w *= 1.18F;
        } else if (def.nightWeighted && !night) {
            w *= 0.72F;
        }
        return w;
    }

    /**
     * Stamps all four per-player maps and the area map at the same tick; the global stamp is set
     * by the caller.
     */
    private static void recordSuccess(ServerWorld world, ServerPlayerEntity player, String eventId, long now, long areaKey) {
        UUID id = player.func_110124_au();
        LAST_PLAYER.put(id, now);
        LAST_AREA.put(areaKey, now);
        LAST_TYPE.put(id, eventId);
        LAST_BY_TYPE.computeIfAbsent(id, k -> new HashMap<>()).put(eventId, now);
        SEEN_BY_PLAYER.computeIfAbsent(id, k -> new HashSet<>()).add(eventId);
    }

    /**
     * Back-dates the stamps so only FAILURE_COOLDOWN remains. With a player cooldown of 3600, the
     * stored value is now − 3600 + F, and playerCooldownRemaining then gives 3600 − (3600 − F) =
     * F. Type and global cooldowns are left untouched.
     */
    private static void applyFailureCooldowns(ServerWorld world, ServerPlayerEntity player, long now, long areaKey) {
        LAST_PLAYER.put(player.func_110124_au(), now - effectivePlayerCooldown() + RareEventSettings.FAILURE_COOLDOWN);
        LAST_AREA.put(areaKey, now - RareEventSettings.AREA_COOLDOWN + RareEventSettings.FAILURE_COOLDOWN);
    }

    /**
     * An absent key means not on cooldown; a gap exactly equal to the cooldown also counts as
     * clear.
     */
    private static boolean isOnCooldown(long now, Map<?, Long> map, Object key, long cooldown) {
        Long last = map.get(key);
        return last != null && now - last < cooldown;
    }

    /**
     * Clamped at zero, and narrowed to int for logging and the > 0 check in tick.
     */
    private static int playerCooldownRemaining(long now, UUID player) {
        Long last = LAST_PLAYER.get(player);
        if (last == null) {
            return 0;
        }
        long remain = effectivePlayerCooldown() - (now - last);
        return remain > 0 ? (int) remain : 0;
    }

    /**
     * A configured value below 3600 ticks is raised to 3600, so a config of 1200 still waits 3600.
     */
    private static int effectivePlayerCooldown() {
        return Math.max(WhispersConfig.SERVER.eventCooldownTicks.get(), 3600);
    }

    private static long globalCooldownRemaining(long now) {
        long remain = RareEventSettings.GLOBAL_COOLDOWN - (now - lastGlobalEventTick);
        return remain > 0 ? remain : 0L;
    }

    /**
     * Shifting x and z right by 4 floors them to 16-block columns; for example, x = -1 and x = -16
     * both map to -1. y is fixed at 0, so height never separates areas.
     */
    private static long areaKey(BlockPos pos) {
        return BlockPos.func_218276_a(pos.func_177958_n() >> 4, 0, pos.func_177952_p() >> 4);
    }

    /**
     * Uses the iterator's remove so entries can be dropped during the loop; only entries strictly
     * older than AREA_ENTRY_MAX_AGE go.
     */
    private static void pruneAreaMap(long now) {
        Iterator<Map.Entry<Long, Long>> it = LAST_AREA.entrySet().iterator();
        while (it.hasNext()) {
            if (now - it.next().getValue() > RareEventSettings.AREA_ENTRY_MAX_AGE) {
                it.remove();
            }
        }
    }

    /**
     * Clears per-player history only; LAST_AREA and the global stamp are shared and stay.
     */
    public static void forget(UUID player) {
        LAST_PLAYER.remove(player);
        LAST_TYPE.remove(player);
        LAST_BY_TYPE.remove(player);
        SEEN_BY_PLAYER.remove(player);
    }

    /**
     * Fires a weighted event outside the regular roll, bypassing the chance and global/area cooldowns.
     */
    public static boolean firePulse(ServerWorld world, ServerPlayerEntity player) {
        if (!WhispersConfig.SERVER.enableMod.get()) {
            return false;
        }
        NightPhase phase = NightManager.getPhase(world);
        if (!phase.isActive()) {
            return false;
        }
        // Unlike tick, it skips the interval, the HorrorDirector check, the roll and the global,
        // player and area cooldowns.
        if (EncounterGate.blocksAmbientSpawns(player.func_110124_au())) {
            return false;
        }

        long now = world.func_82737_E();
        int fear = FearManager.get(player);
        boolean night = NightManager.isActiveConditions(world);

        EventDef picked = pickPulseEvent(world, player, phase, fear, night, now);
        if (picked == null) {
            return false;
        }
        boolean success = picked.action.run(world, player);
        if (success) {
            // Sets the player stamp, which blocks the regular tick for the player cooldown, but
            // leaves the area and global stamps alone.
            recordPulseSuccess(player, picked.id, now);
            WhispersDebug.event(player.func_110124_au(), "pulse event=" + picked.id + " player=" + player.func_200200_C_().getString());
            return true;
        }
        // Back-dates the failed type by 3000 ticks, so it looks already partly cooled. For
        // example, "door" (typeCooldown 5400) then stays out of tick's picks for 2400 more ticks.
        LAST_BY_TYPE.computeIfAbsent(player.func_110124_au(), k -> new HashMap<>()).put(picked.id, now - 3_000L);
        return false;
    }

    /**
     * Same filter as pickEvent, but it uses PULSE_TYPE_COOLDOWN for every type instead of each
     * entry's typeCooldown, and does not exclude the last fired id.
     */
    private static EventDef pickPulseEvent(ServerWorld world, ServerPlayerEntity player, NightPhase phase,
                                           int fear, boolean night, long now) {
        Map<String, Long> byType = LAST_BY_TYPE.computeIfAbsent(player.func_110124_au(), k -> new HashMap<>());
        List<EventDef> eligible = new ArrayList<>();
        float totalWeight = 0F;
        for (EventDef def : CATALOG) {
            if (!phase.atLeast(def.minNight)) {
                continue;
            }
            Long last = byType.get(def.id);
            if (last != null && now - last < HorrorPulseSettings.PULSE_TYPE_COOLDOWN) {
                continue;
            }
            float w = effectiveWeight(def, fear, night);
            if (w <= 0F) {
                continue;
            }
            eligible.add(def);
            totalWeight += w;
        }
        if (eligible.isEmpty() || totalWeight <= 0F) {
            return null;
        }
        return pickWeightedPreferUnseen(world, player, eligible, fear, night);
    }

    /**
     * Draws from ids the player has not yet seen whenever any are eligible, so a seen event can be
     * picked only after every eligible one has been seen.
     */
    private static EventDef pickWeightedPreferUnseen(ServerWorld world, ServerPlayerEntity player,
                                                     List<EventDef> eligible, int fear, boolean night) {
        Set<String> seen = SEEN_BY_PLAYER.computeIfAbsent(player.func_110124_au(), k -> new HashSet<>());
        List<EventDef> unseen = new ArrayList<>();
        for (EventDef def : eligible) {
            if (!seen.contains(def.id)) {
                unseen.add(def);
            }
        }
        List<EventDef> pool = unseen.isEmpty() ? eligible : unseen;
        float total = 0F;
        for (EventDef def : pool) {
            total += effectiveWeight(def, fear, night);
        }
        // roll falls in [0, total) and each weight is subtracted in list order. With weights 1.0
        // and 0.5 and roll 1.2, the first step leaves 0.2 and the second leaves −0.3, so the
        // second entry is returned.
        float roll = world.field_73012_v.nextFloat() * total;
        for (EventDef def : pool) {
            roll -= effectiveWeight(def, fear, night);
            if (roll <= 0F) {
                return def;
            }
        }
        // Reached only if float rounding leaves roll just above zero after the last subtraction;
        // the pool is never empty here.
        return pool.get(pool.size() - 1);
    }

    private static void recordPulseSuccess(ServerPlayerEntity player, String eventId, long now) {
        UUID id = player.func_110124_au();
        LAST_TYPE.put(id, eventId);
        LAST_BY_TYPE.computeIfAbsent(id, k -> new HashMap<>()).put(eventId, now);
        LAST_PLAYER.put(id, now);
        SEEN_BY_PLAYER.computeIfAbsent(id, k -> new HashSet<>()).add(eventId);
    }

    /**
     * Forces the named event. Returns whether it fired; unknown ids return false.
     */
    public static boolean forceEvent(ServerWorld world, ServerPlayerEntity player, String rawId) {
        // Calls actions directly: no enable, phase, gate or cooldown checks, and no stamps are
        // recorded. A null id normalises to "" and falls to default.
        String id = normalizeId(rawId);
        WhispersDebug.event(player.func_110124_au(), "forceevent id=" + id + " player=" + player.func_200200_C_().getString());
        switch (id) {
            case "breathing":
                return distantBreathing(world, player);
            case "knock":
                return subtleKnock(world, player);
            case "whisper":
                return whisperBurst(world, player);
            case "block_sound":
                return fakeBlockSound(world, player);
            case "door":
                return openNearbyDoor(world, player);
            case "trapdoor":
                return toggleNearbyTrapdoor(world, player);
            case "light":
                return torchLightOut(world, player);
            case "silhouette": {
                return distantSilhouette(world, player);
            }
            case "home":
                return HomeInvasionManager.force(world, player);
            case "aftereffect":
                return SleepAftereffectManager.force(world, player);
            case "extinguish":
                return torchLightOut(world, player);
            case "flicker":
                return LightEventManager.fireFlicker(world, player);
            case "blocksound":
                return fakeBlockSound(world, player);
            case "footsteps":
                return fakeFootsteps(world, player);
            case "mining":
                return fakeMining(world, player);
            case "ambient":
                return ambientCreak(world, player);
            // Forced blink, sleep and jumpscare report true without checking whether anything
            // happened.
            case "blink":
                BlinkManager.trigger(player, world);
                return true;
            case "sleep":
                SleepEventManager.force(player, world);
                return true;
            case "jumpscare":
                WhispersNetwork.sendToPlayer(new JumpscarePacket(8), player);
                FearManager.addMajor(player, "force_jumpscare");
                return true;
            case "cave_whisper":
                return caveWhisper(world, player);
            case "stick_tap":
                return stickTapEvent(world, player);
            case "corner_peek":
                return cornerPeek(world, player);
            case "tunnel_watcher":
                return TunnelWatcherManager.force(world, player);
            case "cave_stalker":
                return CaveStalkerManager.force(world, player);
            case "pilgrim":
                return PilgrimManager.force(world, player);
            case "fake_sighting":
                return FakeSightingsManager.forceFakeSighting(world, player);
            case "turn_scare":
                return TurnAroundScareManager.force(world, player);
            case "false_chunk_fall":
                return FalseChunkFallManager.force(world, player);
            case "creeper_circle":
                return CreeperCircleManager.trigger(world, player);
            case "effigy_ring":
                return EffigyRingManager.trigger(world, player);
            // Offsets of nextInt(7) − 3 place the soul −3..3 blocks on x and z and one block up.
            case "lost_soul": {
                BlockPos soulPos = player.func_233580_cy_().func_177982_a(
                        world.field_73012_v.nextInt(7) - 3, 1, world.field_73012_v.nextInt(7) - 3);
                return LostSoulEntity.spawnAt(world, soulPos, player);
            }
            case "daytime_scare":
                return DaytimeScareManager.force(world, player, "daytime_scare");
            case "window_reflection":
                return DaytimeScareManager.force(world, player, "window_reflection");
            case "shadow_cross":
                return DaytimeScareManager.force(world, player, "shadow_cross");
            case "day_window_stare":
                return DaytimeScareManager.force(world, player, "day_window_stare");
            case "inventory_stare":
                return DaytimeScareManager.force(world, player, "inventory_stare");
            case "inventory_theft":
                return DaytimeScareManager.force(world, player, "inventory_theft");
            case "window_glitch":
                return DaytimeScareManager.force(world, player, "window_glitch");
            case "window_neck_lunge":
                return WindowNeckLungeManager.force(world, player);
            default:
                return false;
        }
    }

    /**
     * Each id here has a matching case in forceEvent; isKnownEventId splits on ", ", so a new case
     * needs its id added here with the same separator.
     */
    public static String knownEventIds() {
        return "sleep, jumpscare, breathing, knock, whisper, block_sound, door, trapdoor, light, silhouette, home, aftereffect, "
                + "extinguish, flicker, blocksound, footsteps, mining, ambient, blink, cave_whisper, stick_tap, corner_peek, "
                + "tunnel_watcher, cave_stalker, pilgrim, fake_sighting, turn_scare, false_chunk_fall, "
                + "creeper_circle, effigy_ring, lost_soul, "
                + "daytime_scare, window_reflection, shadow_cross, day_window_stare, inventory_stare, inventory_theft, window_glitch, window_neck_lunge";
    }

    public static boolean isKnownEventId(String rawId) {
        String id = normalizeId(rawId);
        for (String known : knownEventIds().split(", ")) {
            if (known.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lower-cases and turns hyphens into underscores, so "Cave-Whisper" matches "cave_whisper".
     */
    private static String normalizeId(String rawId) {
        if (rawId == null) {
            return "";
        }
        return rawId.toLowerCase().replace('-', '_');
    }

    private static boolean distantBreathing(ServerWorld world, ServerPlayerEntity player) {
        SpatialSoundUtil.playDistantBreathing(player);
        return true;
    }

    /**
     * Places the knock on a circle of random angle at distance [5, 11) around the player, with y
     * shifted by −1, 0 or +1.
     */
    private static boolean subtleKnock(ServerWorld world, ServerPlayerEntity player) {
        double angle = world.field_73012_v.nextDouble() * Math.PI * 2.0;
        double dist = 5.0 + world.field_73012_v.nextDouble() * 6.0;
        double x = player.func_226277_ct_() + Math.cos(angle) * dist;
        double z = player.func_226281_cx_() + Math.sin(angle) * dist;
        double y = player.func_226278_cu_() + world.field_73012_v.nextInt(3) - 1;
        SoundUtil.playToPlayer(player, ModSounds.KNOCK, "knock", SoundCategory.AMBIENT, x, y, z, 0.42F, 0.88F);
        return true;
    }

    private static boolean whisperBurst(ServerWorld world, ServerPlayerEntity player) {
        SpatialSoundUtil.playWhisperBurst(player, 0.48F, 0.32F);
        FearManager.addTiny(player, "rare_whisper");
        return true;
    }

    /**
     * randomOffset(…, 5, 1) picks a block within ±5 horizontally and ±1 vertically. The +0.5
     * centres the sound in that block, and the coin flip chooses between the two sound events.
     */
    private static boolean fakeBlockSound(ServerWorld world, ServerPlayerEntity player) {
        BlockPos pos = randomOffset(world, player.func_233580_cy_(), 5, 1);
        boolean place = world.field_73012_v.nextBoolean();
        SoundUtil.playToPlayer(player, place ? SoundEvents.field_187891_gV : SoundEvents.field_187881_gQ,
                SoundCategory.BLOCKS, pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5, 0.55F, 0.92F);
        return true;
    }

    /**
     * Fails when no light was affected, so the caller applies failure cooldowns instead of
     * recording an event.
     */
    private static boolean torchLightOut(ServerWorld world, ServerPlayerEntity player) {
        int snuffed = LightEventManager.fire(world, player, 10, 1, FearManager.get(player));
        return snuffed > 0;
    }

    /**
     * The predicate accepts only DoorBlock states that have field_176519_b and hold false there,
     * and the action sets it to true, so a door already at true is never chosen.
     */
    private static boolean openNearbyDoor(ServerWorld world, ServerPlayerEntity player) {
        BlockPos door = sampleBlock(world, player.func_233580_cy_(), RareEventSettings.DOOR_RADIUS,
                state -> state.func_177230_c() instanceof DoorBlock
                        && state.func_235901_b_(DoorBlock.field_176519_b)
                        && !state.func_177229_b(DoorBlock.field_176519_b));
        if (door == null) {
            return false;
        }
        BlockState state = world.func_180495_p(door);
        // Re-reads the state at the found position before changing only that property, keeping the
        // block's other properties.
        world.func_180501_a(door, state.func_206870_a(DoorBlock.field_176519_b, true), 10);
        world.func_184133_a(null, door, SoundEvents.field_187875_gN, SoundCategory.BLOCKS, 0.75F, 0.95F);
        return true;
    }

    /**
     * Unlike the door event, it accepts a trapdoor in either state and flips it.
     */
    private static boolean toggleNearbyTrapdoor(ServerWorld world, ServerPlayerEntity player) {
        BlockPos pos = sampleBlock(world, player.func_233580_cy_(), RareEventSettings.DOOR_RADIUS,
                state -> state.func_177230_c() instanceof TrapDoorBlock
                        && state.func_235901_b_(TrapDoorBlock.field_176283_b));
        if (pos == null) {
            return false;
        }
        BlockState state = world.func_180495_p(pos);
        // The sound is chosen from the value before the flip.
        boolean open = state.func_177229_b(TrapDoorBlock.field_176283_b);
        world.func_180501_a(pos, state.func_206870_a(TrapDoorBlock.field_176283_b, !open), 10);
        world.func_184133_a(null, pos, open ? SoundEvents.field_187877_gO : SoundEvents.field_187879_gP,
                SoundCategory.BLOCKS, 0.65F, 0.9F);
        return true;
    }

    private static boolean distantSilhouette(ServerWorld world, ServerPlayerEntity player) {
        return SilhouetteWindowUtil.spawn(world, player, SilhouetteWindowUtil.Kind.AUTO);
    }

    private static boolean peripheralSilhouette(ServerWorld world, ServerPlayerEntity player) {
        return SilhouetteWindowUtil.spawn(world, player, SilhouetteWindowUtil.Kind.PERIPHERAL);
    }

    private static boolean treeSilhouette(ServerWorld world, ServerPlayerEntity player) {
        return SilhouetteWindowUtil.spawn(world, player, SilhouetteWindowUtil.Kind.TREE_LINE);
    }

    private static boolean torchFlicker(ServerWorld world, ServerPlayerEntity player) {
        return LightEventManager.fireFlicker(world, player);
    }

    /**
     * Returns false when func_226660_f_ holds for the block above the player, which tick treats as
     * a failure; otherwise it is a quieter whisper than whisperBurst.
     */
    private static boolean caveWhisper(ServerWorld world, ServerPlayerEntity player) {
        if (world.func_226660_f_(player.func_233580_cy_().func_177984_a())) {
            return false;
        }
        SpatialSoundUtil.playWhisperBurst(player, 0.36F, 0.30F);
        FearManager.addTiny(player, "rare_whisper");
        return true;
    }

    private static boolean stickTapEvent(ServerWorld world, ServerPlayerEntity player) {
        if (world.func_226660_f_(player.func_233580_cy_().func_177984_a())) {
            return false;
        }
        // The tap sounds from a point 5 to 9 blocks behind the player.
        BlockPos behind = RayTraceUtil.behind(player, 5.0 + world.field_73012_v.nextDouble() * 4.0);
        CaveStalkerSounds.playStickTapSound(world, player, behind);
        return true;
    }

    private static boolean cornerPeek(ServerWorld world, ServerPlayerEntity player) {
        return SilhouetteWindowUtil.spawn(world, player, SilhouetteWindowUtil.Kind.PERIPHERAL);
    }

    /** Underground only; tries a tunnel watcher and falls back to a fake sighting. */
    private static boolean tunnelEndWatcher(ServerWorld world, ServerPlayerEntity player) {
        // A false return here skips both spawn attempts; the fallback runs only when
        // TunnelWatcherManager.trySpawn returns false.
        if (world.func_226660_f_(player.func_233580_cy_().func_177984_a())) {
            return false;
        }
        if (TunnelWatcherManager.trySpawn(world, player)) {
            return true;
        }
        return FakeSightingsManager.tryFakeSighting(world, player);
    }

    private static boolean fakeSighting(ServerWorld world, ServerPlayerEntity player) {
        return FakeSightingsManager.tryFakeSighting(world, player);
    }

    private static boolean blinkEvent(ServerWorld world, ServerPlayerEntity player) {
        BlinkManager.trigger(player, world);
        return true;
    }

    /**
     * Always succeeds; the sound sits 4 blocks behind the player and adds a tiny fear increment.
     */
    private static boolean fakeFootsteps(ServerWorld world, ServerPlayerEntity player) {
        BlockPos behind = RayTraceUtil.behind(player, 4.0);
        SoundUtil.playToPlayer(player, ModSounds.FOOTSTEP, "footstep", SoundCategory.AMBIENT,
                behind.func_177958_n(), behind.func_177956_o(), behind.func_177952_p(), 0.7F, 1.0F);
        FearManager.addTiny(player, "fake_footstep");
        return true;
    }

    private static boolean fakeMining(ServerWorld world, ServerPlayerEntity player) {
        BlockPos behind = RayTraceUtil.behind(player, 6.0);
        // Played two blocks below the point 6 blocks behind the player.
        SoundUtil.playToPlayer(player, ModSounds.FAKE_MINING, "fake_mining", SoundCategory.AMBIENT,
                behind.func_177958_n(), behind.func_177956_o() - 2, behind.func_177952_p(), 0.55F, 1.0F);
        FearManager.addTiny(player, "fake_mining");
        return true;
    }

    /**
     * Like subtleKnock, but farther, at [6, 14) blocks, and quieter, lower-pitched and always
     * successful.
     */
    private static boolean ambientCreak(ServerWorld world, ServerPlayerEntity player) {
        double angle = world.field_73012_v.nextDouble() * Math.PI * 2.0;
        double dist = 6.0 + world.field_73012_v.nextDouble() * 8.0;
        double x = player.func_226277_ct_() + Math.cos(angle) * dist;
        double z = player.func_226281_cx_() + Math.sin(angle) * dist;
        double y = player.func_226278_cu_() + world.field_73012_v.nextInt(3) - 1;
        SoundUtil.playToPlayer(player, SoundEvents.field_187897_gY, SoundCategory.AMBIENT,
                x, y, z, 0.45F, 0.7F);
        return true;
    }

    /**
     * Tries BLOCK_SAMPLE_TRIES random positions within ±radius on x and z and ±3 on y, and returns
     * the first whose state passes the predicate, or null if all miss. A hit is not guaranteed
     * even when a match exists.
     */
    private static BlockPos sampleBlock(ServerWorld world, BlockPos center, int radius, Predicate<BlockState> predicate) {
        BlockPos.Mutable pos = new BlockPos.Mutable();
        for (int attempt = 0; attempt < RareEventSettings.BLOCK_SAMPLE_TRIES; attempt++) {
            pos.func_181079_c(center.func_177958_n() + world.field_73012_v.nextInt(radius * 2 + 1) - radius,
                    center.func_177956_o() + world.field_73012_v.nextInt(7) - 3,
                    center.func_177952_p() + world.field_73012_v.nextInt(radius * 2 + 1) - radius);
            if (predicate.test(world.func_180495_p(pos))) {
                return pos.func_185334_h();
            }
        }
        return null;
    }

    /**
     * Each axis uses nextInt(2n + 1) − n, giving an inclusive range −n..n; for n = 5 that is
     * −5..5.
     */
    private static BlockPos randomOffset(ServerWorld world, BlockPos center, int horizontal, int vertical) {
        return center.func_177982_a(world.field_73012_v.nextInt(horizontal * 2 + 1) - horizontal,
                world.field_73012_v.nextInt(vertical * 2 + 1) - vertical,
                world.field_73012_v.nextInt(horizontal * 2 + 1) - horizontal);
    }
}
