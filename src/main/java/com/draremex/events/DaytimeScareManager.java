/*
 * Runs random per-player scares outside the mod's night phase. tick passes a chain of gates:
 * config flags, time phase, a minimum night count, a per-night cooldown, no active major or
 * daytime event, and a configured chance. It then picks an event suited to the current night,
 * preferring ones the player has not yet seen, and fires it. On success it records the time, the
 * active event and the seen set, and clears the active mark 40 ticks later. force skips the gates
 * and raises the night so the chosen event can pass its own minimum. All state lives in three
 * static maps keyed by player UUID that forget clears together.
 */
package com.draremex.events;

import com.draremex.config.WhispersConfig;
import com.draremex.fear.FearGainTier;
import com.draremex.fear.FearGains;
import com.draremex.fear.FearManager;
import com.draremex.home.HomeSafe;
import com.draremex.network.ChatWhisperPacket;
import com.draremex.network.DarknessPacket;
import com.draremex.network.DaytimeScarePacket;
import com.draremex.network.JumpscarePacket;
import com.draremex.network.PeripheralSpawnPacket;
import com.draremex.network.WhispersNetwork;
import com.draremex.nightsystem.NightSavedData;
import com.draremex.registry.ModSounds;
import com.draremex.time.WorldTimePhase;
import com.draremex.util.RayTraceUtil;
import com.draremex.util.SoundUtil;
import com.draremex.util.WhispersScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.server.ServerWorld;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class DaytimeScareManager {
    private static final Logger LOG = LogManager.getLogger("WHISPERS");
    private static final String[] GLITCH_LINES = {"do not build walls", "it knows this place", "seven days"};
    private static final String[] DAY_WHISPERS = {"You still hear it.", "Daylight does not help.", "It is closer now."};
    /**
     * Game time of each player's last scare started by tick; the cooldown is measured from it.
     */
    private static final Map<UUID, Long> LAST_SCARE = new HashMap<>();
    /**
     * Event currently running per player; while present it blocks tick from starting another.
     */
    private static final Map<UUID, String> ACTIVE = new HashMap<>();
    /**
     * Events each player has already received, used by pickEvent to favour new ones; it grows and
     * is only cleared by forget.
     */
    private static final Map<UUID, Set<String>> SEEN_EVENTS = new HashMap<>();

    private DaytimeScareManager() {}

    /**
     * Drops all three per-player entries together so none of the maps keeps a stale entry.
     */
    public static void forget(UUID player) {
        LAST_SCARE.remove(player);
        ACTIVE.remove(player);
        SEEN_EVENTS.remove(player);
    }

    public static void tick(ServerWorld world, ServerPlayerEntity player) {
        if (!WhispersConfig.SERVER.enableMod.get() || !WhispersConfig.SERVER.enableDaytimeScares.get()) return;
        // Reduces world time to its position in the 24000-tick day before WorldTimePhase
        // normalizes it.
        long phaseTime = WorldTimePhase.normalize(world.func_72820_D() % 24000L);
        if (WorldTimePhase.isWhispersNight(phaseTime)) return;
        if (world.func_72911_I()) return;
        // Clamped to at least 1, so a night count of 0 is treated as the first night for the
        // cooldown and the event pool.
        int night = Math.max(1, NightSavedData.get(world).getNightCount());
        if (night < WhispersConfig.SERVER.daytimeScareMinNight.get()) return;

        long now = world.func_82737_E();
        UUID id = player.func_110124_au();
        long last = LAST_SCARE.getOrDefault(id, 0L);
        // A missing entry counts as time 0, so a player's first scare is blocked only while the
        // game time is below the cooldown.
        if (now - last < cooldownForNight(night)) return;
        if (HorrorDirector.isMajorActive(id) || ACTIVE.containsKey(id)) return;
        // nextDouble is in [0,1), so a chance of 0.05 passes about 5% of the calls that reach this
        // line; a chance of 1 or more always passes, and 0 or less never does.
        if (world.field_73012_v.nextDouble() >= WhispersConfig.SERVER.daytimeScareChance.get()) return;

        String event = pickEvent(world, player, night);
        if (event == null) {
            LOG.info("[WHISPERS] DaytimeScare denied reason=no_eligible_event night={}", night);
            return;
        }
        if (!fire(world, player, event, night)) {
            LOG.info("[WHISPERS] DaytimeScare denied reason=fire_failed event={}", event);
            return;
        }
        // State is written only after a successful fire, so a failed attempt leaves the cooldown
        // open for the next tick.
        LAST_SCARE.put(id, now);
        ACTIVE.put(id, event);
        SEEN_EVENTS.computeIfAbsent(id, k -> new HashSet<>()).add(event);
        LOG.info("[WHISPERS] DaytimeScare selected={} night={}", event, night);
        // The active mark lasts 40 ticks; the cooldown and the seen set are unaffected by its
        // removal.
        WhispersScheduler.schedule(40, () -> endEvent(id, event));
    }

    /**
     * An empty or null id, or the alias "daytime_scare", picks at random; "shadow_cross" is the
     * fallback when nothing is picked.
     */
    public static boolean force(ServerWorld world, ServerPlayerEntity player, String id) {
        int night = Math.max(1, NightSavedData.get(world).getNightCount());
        String event = id == null || id.isEmpty() ? pickEvent(world, player, night) : normalize(id);
        if (event == null) event = "shadow_cross";
        if ("daytime_scare".equals(event)) {
            event = pickEvent(world, player, night);
            if (event == null) event = "shadow_cross";
        }
        int effectiveNight = forcedNight(event, night);
        // Clearing the timestamp means the next tick measures the cooldown from 0, and this method
        // writes neither ACTIVE nor SEEN_EVENTS.
        LAST_SCARE.remove(player.func_110124_au());
        return fire(world, player, event, effectiveNight);
    }

    // Raises the night so a forced event passes its own minimum-night check
    private static int forcedNight(String event, int currentNight) {
        // Example: forcing "window_glitch" on night 3 runs the handler with night 6, which clears
        // its night < 6 check.
        if ("window_glitch".equals(event) || "aggressive_glimpse".equals(event)) return Math.max(currentNight, 6);
        if ("blink_face".equals(event) || "corpse_double".equals(event)) return Math.max(currentNight, 5);
        if ("inventory_theft".equals(event)) return Math.max(currentNight, 2);
        if ("daylight_whisper".equals(event) || "tree_line_watcher".equals(event)) return Math.max(currentNight, 2);
        if ("inventory_stare".equals(event)) return Math.max(currentNight, 4);
        if ("crafting_knock".equals(event)) return Math.max(currentNight, 3);
        return currentNight;
    }

    private static void endEvent(UUID id, String event) {
        ACTIVE.remove(id);
        LOG.info("[WHISPERS] DaytimeScare END event={}", event);
    }

    /**
     * Both window ids share one handler, and any unknown id falls through to shadowCross; the
     * return value is the handler's own success flag.
     */
    private static boolean fire(ServerWorld world, ServerPlayerEntity player, String event, int night) {
        switch (event) {
            case "window_reflection":
            case "day_window_stare":
                return windowReflection(world, player, night);
            case "shadow_cross":
                return shadowCross(world, player);
            case "false_footstep":
                return falseFootstep(world, player);
            case "tree_line_watcher":
                return treeLineWatcher(world, player, night);
            case "item_glitch":
                return itemGlitch(world, player);
            case "door_behind":
                return doorBehind(world, player);
            case "daylight_whisper":
                return daylightWhisper(world, player, night);
            case "fake_sun_blink":
                return fakeSunBlink(world, player);
            case "corpse_double":
                return corpseDouble(world, player, night);
            case "aggressive_glimpse":
                return aggressiveGlimpse(world, player, night);
            case "blink_face":
                return blinkFace(world, player, night);
            case "inventory_stare":
                return inventoryStare(world, player, night);
            case "crafting_knock":
                return craftingKnock(world, player, night);
            case "inventory_theft":
                return inventoryTheft(world, player, night);
            case "window_glitch":
                return windowGlitchScare(world, player, night);
            default:
                return shadowCross(world, player);
        }
    }

    /**
     * The pool grows with the night: 2 events on night 1, 6 on night 2, 9 on night 3, 11 on night
     * 4, 14 on night 5 and 16 from night 6.
     */
    private static String pickEvent(ServerWorld world, ServerPlayerEntity player, int night) {
        List<String> pool = new ArrayList<>();
        pool.add("shadow_cross");
        pool.add("false_footstep");
        if (night >= 2) {
            pool.add("window_reflection");
            pool.add("day_window_stare");
            pool.add("daylight_whisper");
            pool.add("inventory_theft");
        }
        if (night >= 3) {
            pool.add("tree_line_watcher");
            pool.add("item_glitch");
            pool.add("crafting_knock");
        }
        if (night >= 4) {
            pool.add("inventory_stare");
            pool.add("door_behind");
        }
        if (night >= 5) {
            pool.add("fake_sun_blink");
            pool.add("corpse_double");
            pool.add("blink_face");
        }
        if (night >= 6) {
            pool.add("aggressive_glimpse");
            pool.add("window_glitch");
        }
        if (pool.isEmpty()) return null;
        // computeIfAbsent also creates the player's seen set on a forced pick.
        Set<String> seen = SEEN_EVENTS.computeIfAbsent(player.func_110124_au(), k -> new HashSet<>());
        List<String> unseen = new ArrayList<>();
        for (String id : pool) {
            if (!seen.contains(id)) unseen.add(id);
        }
        // Once every pooled event has been seen, the draw uses the full pool again, so repeats
        // become possible.
        List<String> source = unseen.isEmpty() ? pool : unseen;
        return source.get(world.field_73012_v.nextInt(source.size()));
    }

    private static boolean windowReflection(ServerWorld world, ServerPlayerEntity player, int night) {
        if (!nearGlassOrWater(world, player.func_233580_cy_())) return false;
        // side is 0 or 1 and duration is 10 to 29, both passed straight to the client packet.
        int side = world.field_73012_v.nextBoolean() ? 0 : 1;
        int duration = 10 + world.field_73012_v.nextInt(20);
        WhispersNetwork.sendToPlayer(new PeripheralSpawnPacket(side, duration), player);
        float gain = night >= 5 ? 0.03F : 0.01F;
        FearManager.addLevel(player, gain, "day_window_reflection", FearGainTier.TINY);
        return true;
    }

    /**
     * Has no precondition and always returns true, which is why fire and force fall back to it.
     */
    private static boolean shadowCross(ServerWorld world, ServerPlayerEntity player) {
        WhispersNetwork.sendToPlayer(new PeripheralSpawnPacket(world.field_73012_v.nextInt(2), 6), player);
        BlockPos behind = RayTraceUtil.behind(player, 3.0D);
        SoundUtil.playToPlayer(player, ModSounds.FOOTSTEP, "day_footstep", SoundCategory.AMBIENT, behind.func_177958_n(), behind.func_177956_o(), behind.func_177952_p(), 0.35F, 0.9F);
        FearManager.addLevel(player, FearGains.tiny(world), "day_shadow_cross", FearGainTier.TINY);
        return true;
    }

    private static boolean falseFootstep(ServerWorld world, ServerPlayerEntity player) {
        // Fails when either of the two player state checks on this line holds, so a footstep is
        // not faked in those states.
        if (player.func_70051_ag() || player.func_142015_aE() > 0) return false;
        BlockPos behind = RayTraceUtil.behind(player, 2.5D + world.field_73012_v.nextDouble());
        SoundUtil.playToPlayer(player, ModSounds.FOOTSTEP, "day_footstep", SoundCategory.AMBIENT, behind.func_177958_n(), behind.func_177956_o(), behind.func_177952_p(), 0.5F, 1.0F);
        // A second, quieter footstep follows half the time.
        if (world.field_73012_v.nextBoolean()) {
            SoundUtil.playToPlayer(player, ModSounds.FOOTSTEP, "day_footstep", SoundCategory.AMBIENT, behind.func_177958_n(), behind.func_177956_o(), behind.func_177952_p(), 0.4F, 0.95F);
        }
        FearManager.addLevel(player, FearGains.tiny(world), "day_false_footstep", FearGainTier.TINY);
        return true;
    }

    private static boolean treeLineWatcher(ServerWorld world, ServerPlayerEntity player, int night) {
        // The forest test matches any biome whose registry path contains "forest".
        if (night < 2 || !isForest(world, player.func_233580_cy_())) return false;
        boolean spawned = FakeSightingsManager.spawnFakeEntity(world, player, true);
        if (!spawned) return false;
        FearManager.addMedium(player, "tree_line_watcher");
        return true;
    }

    private static boolean itemGlitch(ServerWorld world, ServerPlayerEntity player) {
        String line = GLITCH_LINES[world.field_73012_v.nextInt(GLITCH_LINES.length)];
        WhispersNetwork.sendToPlayer(new DaytimeScarePacket(1, 12, line), player);
        FearManager.addLevel(player, 0.005F, "day_item_glitch", FearGainTier.TINY);
        return true;
    }

    private static boolean doorBehind(ServerWorld world, ServerPlayerEntity player) {
        if (!HomeSafe.isPlayerInLearnedHome(world, player, player.func_233580_cy_())) return false;
        // Tries "knock" first and falls back to "door" only if that fails; fear is added only when
        // one of them ran.
        boolean ok = RareEventManager.forceEvent(world, player, "knock") || RareEventManager.forceEvent(world, player, "door");
        if (ok) FearManager.addLevel(player, 0.015F, "door_behind", FearGainTier.TINY);
        return ok;
    }

    private static boolean daylightWhisper(ServerWorld world, ServerPlayerEntity player, int night) {
        if (night < 2) return false;
        String msg = DAY_WHISPERS[world.field_73012_v.nextInt(DAY_WHISPERS.length)];
        if (WhispersConfig.SERVER.enableChatMessages.get()) WhispersNetwork.sendToPlayer(new ChatWhisperPacket(msg), player);
        float gain = night >= 5 ? 0.02F : 0.005F;
        FearManager.addLevel(player, gain, "daylight_whisper", FearGainTier.TINY);
        return true;
    }

    private static boolean fakeSunBlink(ServerWorld world, ServerPlayerEntity player) {
        // Succeeds only while the world's day check is true.
        if (!player.field_70170_p.func_72935_r()) return false;
        WhispersNetwork.sendToPlayer(new DarknessPacket(4), player);
        FearManager.addLevel(player, 0.01F, "fake_sun_blink", FearGainTier.TINY);
        return true;
    }

    private static boolean corpseDouble(ServerWorld world, ServerPlayerEntity player, int night) {
        if (night < 5) return false;
        if (!FakeSightingsManager.spawnFakeEntity(world, player, false)) return false;
        FearManager.addLevel(player, 0.04F, "corpse_double", FearGainTier.MEDIUM);
        return true;
    }

    private static boolean aggressiveGlimpse(ServerWorld world, ServerPlayerEntity player, int night) {
        if (night < 6) return false;
        boolean ok = FakeSightingsManager.spawnPeripheralOnly(player, world);
        if (!ok) return false;
        // Gain is spread over [0.05, 0.08).
        float gain = 0.05F + world.field_73012_v.nextFloat() * 0.03F;
        FearManager.addLevel(player, gain, "aggressive_glimpse", FearGainTier.MEDIUM);
        return true;
    }

    private static boolean blinkFace(ServerWorld world, ServerPlayerEntity player, int night) {
        if (night < 5 || !WhispersConfig.SERVER.enableJumpscares.get()) return false;
        WhispersNetwork.sendToPlayer(new JumpscarePacket(5), player);
        FearManager.addLevel(player, 0.03F, "day_blink_face", FearGainTier.MEDIUM);
        return true;
    }

    private static boolean inventoryStare(ServerWorld world, ServerPlayerEntity player, int night) {
        if (night < 4) return false;
        WhispersNetwork.sendToPlayer(new DaytimeScarePacket(0, 10, ""), player);
        FearManager.addLevel(player, 0.02F, "inventory_stare", FearGainTier.MEDIUM);
        return true;
    }

    private static boolean craftingKnock(ServerWorld world, ServerPlayerEntity player, int night) {
        if (night < 3) return false;
        // The knock's result is ignored, so this scare always reports success once the night check
        // passes.
        RareEventManager.forceEvent(world, player, "knock");
        WhispersNetwork.sendToPlayer(new PeripheralSpawnPacket(world.field_73012_v.nextInt(2), 15), player);
        FearManager.addLevel(player, 0.02F, "crafting_knock", FearGainTier.MEDIUM);
        return true;
    }

    private static boolean inventoryTheft(ServerWorld world, ServerPlayerEntity player, int night) {
        // Fails before night 2 and for players where either mode check on this line holds.
        if (night < 2 || player.func_184812_l_() || player.func_175149_v()) return false;
        List<Integer> candidates = new ArrayList<>();
        for (int i = 0; i < player.field_71071_by.field_70462_a.size(); i++) {
            ItemStack stack = player.field_71071_by.field_70462_a.get(i);
            if (isStealable(stack)) candidates.add(i);
        }
        if (candidates.isEmpty()) return false;
        // Between 1 and 3 items are taken in total across stacks.
        int remaining = 1 + world.field_73012_v.nextInt(3);
        int touchedStacks = 0;
        while (remaining > 0 && !candidates.isEmpty()) {
            // Each candidate slot is removed from the list when drawn, so no slot is hit twice and
            // the loop ends when candidates run out.
            int slot = candidates.remove(world.field_73012_v.nextInt(candidates.size()));
            ItemStack stack = player.field_71071_by.field_70462_a.get(slot);
            if (stack.func_190926_b()) continue;
            // Example with 3 to take: a stack of 2 where func_77984_f is false loses 2, leaving 1;
            // a following stack where func_77984_f is true loses exactly 1, leaving 0.
            int amount = stack.func_77984_f() ? 1 : Math.min(remaining, stack.func_190916_E());
            // Keeps each removal between 1 and 3.
            amount = Math.max(1, Math.min(amount, 3));
            stack.func_190918_g(amount);
            remaining -= amount;
            touchedStacks++;
        }
        if (touchedStacks <= 0) return false;
        // Flags the inventory as changed after the stacks were edited in place.
        player.field_71071_by.func_70296_d();
        WhispersNetwork.sendToPlayer(new DaytimeScarePacket(1, 40, "something is missing"), player);
        FearManager.addLevel(player, 0.015F, "inventory_theft", FearGainTier.TINY);
        LOG.info("[WHISPERS] DaytimeScare inventory_theft player={} stacks={}", player.func_200200_C_().getString(), touchedStacks);
        return true;
    }

    private static boolean isStealable(ItemStack stack) {
        if (stack == null || stack.func_190926_b()) return false;
        // Null and empty stacks are never taken; otherwise either item-level check on this line
        // makes a stack a candidate.
        return stack.func_77973_b().func_219971_r() || stack.func_77984_f();
    }

    private static boolean windowGlitchScare(ServerWorld world, ServerPlayerEntity player, int night) {
        if (night < 6) return false;
        WhispersNetwork.sendToPlayer(new DaytimeScarePacket(2, 90, "DON'T ANGER ME"), player);
        FearManager.addLevel(player, 0.05F, "window_glitch", FearGainTier.MEDIUM);
        return true;
    }

    private static int cooldownForNight(int night) {
        // Night is clamped to 1..7, so night 12 uses the night-7 cooldown.
        switch (Math.min(Math.max(night, 1), 7)) {
            case 1: return WhispersConfig.SERVER.daytimeScareCooldownNight1.get();
            case 2: return WhispersConfig.SERVER.daytimeScareCooldownNight2.get();
            case 3: return WhispersConfig.SERVER.daytimeScareCooldownNight3.get();
            case 4: return WhispersConfig.SERVER.daytimeScareCooldownNight4.get();
            case 5: return WhispersConfig.SERVER.daytimeScareCooldownNight5.get();
            case 6: return WhispersConfig.SERVER.daytimeScareCooldownNight6.get();
            default: return WhispersConfig.SERVER.daytimeScareCooldownNight7.get();
        }
    }

    private static boolean nearGlassOrWater(ServerWorld world, BlockPos origin) {
        // Scans a 9×5×9 box (x and z ±4, y from −1 to +3), 405 positions, and stops at the first
        // match.
        for (BlockPos p : BlockPos.func_218278_a(origin.func_177982_a(-4, -1, -4), origin.func_177982_a(4, 3, 4))) {
            BlockState state = world.func_180495_p(p);
            if (isGlassOrWater(state)) return true;
        }
        return false;
    }

    private static boolean isGlassOrWater(BlockState state) {
        // Matches either of two specific blocks, any state whose material passes the liquid check,
        // or any block whose registry path contains "glass".
        return state.func_177230_c() == Blocks.field_150359_w || state.func_177230_c() == Blocks.field_196807_gj ||
            state.func_185904_a().func_76224_d()
            || state.func_177230_c().getRegistryName() != null && state.func_177230_c().getRegistryName().func_110623_a().contains("glass");
    }

    private static boolean isForest(ServerWorld world, BlockPos pos) {
        Biome biome = world.func_226691_t_(pos);
        return biome.getRegistryName() != null && biome.getRegistryName().func_110623_a().contains("forest");
    }

    private static String normalize(String id) {
        // Lower-cases the id and turns hyphens into underscores, so "Window-Glitch" becomes
        // "window_glitch".
        return id.toLowerCase().replace('-', '_');
    }
}
