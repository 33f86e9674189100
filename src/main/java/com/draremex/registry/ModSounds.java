/*
 * Registers each of the mod's sound events through one deferred register and offers lookups that
 * cope with sounds that are absent or not yet registered. Each holder field comes from
 * register(name), whose supplier builds a SoundEvent for WhispersRefs.rl(name) only once the
 * register fires. safeGet and resolveFirst work from holders and check isPresent before get,
 * returning null or a caller's fallback instead. safeGetByName asks the Forge sound registry by
 * id, and only after registryReady finds the breathing id. logMissingOnce keeps a shared set of
 * ids already reported, so each missing id is warned about once.
 */
package com.draremex.registry;

import com.draremex.util.WhispersRefs;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Defines every sound event used by WHISPERS in one place.
 * <p>
 * Callers can resolve playback through {@link #safeGet(RegistryObject)} or {@link #resolveFirst}
 * to get {@code null} or a given fallback {@link SoundEvent} when a sound is not available.
 */
public final class ModSounds {

    /**
     * Every holder below is added to this register. None of their SoundEvent objects exist until
     * the register has been subscribed to the mod event bus and has fired.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "whispers");

    /**
     * Each string becomes both the registry key under whispers and the id passed to
     * WhispersRefs.rl. Renaming one changes the id that resource lookups and safeGetByName use.
     */
    public static final RegistryObject<SoundEvent> WHISPER = register("whisper");
    public static final RegistryObject<SoundEvent> KNOCK = register("knock");
    public static final RegistryObject<SoundEvent> FOOTSTEP = register("footstep");

    public static final RegistryObject<SoundEvent> JUMPSCARE = register("jumpscare");

    /**
     * These two numbered variants are the holders jumpscareVariantHolder returns for index 1 and
     * 2. JUMPSCARE itself is a separate id.
     */
    public static final RegistryObject<SoundEvent> JUMPSCARE_01 = register("jumpscare_01");
    public static final RegistryObject<SoundEvent> JUMPSCARE_02 = register("jumpscare_02");

    public static final RegistryObject<SoundEvent> FAKE_MINING = register("fake_mining");
    public static final RegistryObject<SoundEvent> LIGHTER_USE = register("lighter_use");

    public static final RegistryObject<SoundEvent> HEARTBEAT = register("heartbeat");
    public static final RegistryObject<SoundEvent> BREATHING = register("breathing");

    public static final RegistryObject<SoundEvent> BLINK = register("blink");
    public static final RegistryObject<SoundEvent> AMBIENCE = register("ambience");
    public static final RegistryObject<SoundEvent> DISTANT_BREATHING = register("distant_breathing");
    public static final RegistryObject<SoundEvent> WOOD_CREAK = register("wood_creak");

    public static final RegistryObject<SoundEvent> FAKE_STEP = register("fake_step");
    public static final RegistryObject<SoundEvent> DISTANT_KNOCK = register("distant_knock");
    public static final RegistryObject<SoundEvent> METALLIC_GROAN = register("metallic_groan");
    /**
     * metallic_groan and metal_groan are registered as two distinct ids, each with its own holder.
     */
    public static final RegistryObject<SoundEvent> METAL_GROAN = register("metal_groan");
    public static final RegistryObject<SoundEvent> CLOTH_RUSTLE = register("cloth_rustle");

    public static final RegistryObject<SoundEvent> DISAPPEAR = register("disappear");
    public static final RegistryObject<SoundEvent> PRESENCE_HUM = register("presence_hum");
    public static final RegistryObject<SoundEvent> WHISPER_MOVE = register("whisper_move");

    public static final RegistryObject<SoundEvent> FAKE_BLOCK = register("fake_block");
    public static final RegistryObject<SoundEvent> STICK_TAP = register("stick_tap");
    public static final RegistryObject<SoundEvent> CAVE_CHANT = register("cave_chant");
    public static final RegistryObject<SoundEvent> STALKER_SPRINT = register("stalker_sprint");
    public static final RegistryObject<SoundEvent> LOW_CHANT = register("low_chant");

    public static final RegistryObject<SoundEvent> BREATHING_CLOSE = register("breathing_close");
    public static final RegistryObject<SoundEvent> BREATHING_FAR = register("breathing_far");
    public static final RegistryObject<SoundEvent> FAKE_BLOCK_BREAK = register("fake_block_break");
    public static final RegistryObject<SoundEvent> DISTANT_FOOTSTEP = register("distant_footstep");
    public static final RegistryObject<SoundEvent> WATCHER_VANISH = register("watcher_vanish");
    public static final RegistryObject<SoundEvent> MENU_WHISPER = register("menu_whisper");
    public static final RegistryObject<SoundEvent> WIND_LOW = register("wind_low");
    public static final RegistryObject<SoundEvent> CAVE_ECHO = register("cave_echo");
    public static final RegistryObject<SoundEvent> WINDOW_BREAK = register("window_break");

    public static final RegistryObject<SoundEvent> NECK_LUNGE = register("neck_lunge");
    public static final RegistryObject<SoundEvent> WINDOW_GLITCH = register("window_glitch");

    public static final RegistryObject<SoundEvent> NIGHTMARE_PORTAL = register("nightmare_portal");
    public static final RegistryObject<SoundEvent> FINAL_WATCHER = register("final_watcher");
    public static final RegistryObject<SoundEvent> LOST_SOUL = register("lost_soul");
    public static final RegistryObject<SoundEvent> LOST_SOUL_HURT = register("lost_soul_hurt");
    public static final RegistryObject<SoundEvent> WATCHER_KILL = register("watcher_kill");
    public static final RegistryObject<SoundEvent> WATCHER_RELEASE = register("watcher_release");

    private static Map<String, RegistryObject<SoundEvent>> byName;

    /**
     * Holds the ids logMissingOnce has already warned about. The synchronized wrapper lets threads
     * call it at the same time, and entries are never removed, so each distinct id is warned about
     * once for the life of the process.
     */
    private static final Set<String> WARNED_MISSING =
            Collections.synchronizedSet(new HashSet<>());
    /**
     * Shared by every warning this class emits, under the WHISPERS logger name.
     */
    private static final Logger LOGGER = LogManager.getLogger("WHISPERS");

    private ModSounds() {}

    /**
     * The lambda captures name and runs only when the register fires. The SoundEvent is therefore
     * created once per id at registration, not when the field is initialized.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        return SOUNDS.register(name, () -> new SoundEvent(WhispersRefs.rl(name)));
    }

    /** Resolves the registered {@link SoundEvent} if present in the registry; otherwise {@code null}. */
    public static SoundEvent safeGet(RegistryObject<SoundEvent> holder) {
        // isPresent stays false before the register has fired, and a null holder is treated the
        // same way. Callers such as resolveFirst can therefore pass holders without checking them
        // first.
        if (holder == null || !holder.isPresent()) {
            return null;
        }
        return holder.get();
    }

    /**
     * True once the Forge sound registry exists and contains this mod's {@code breathing} sound.
     */
    public static boolean registryReady() {
        // The null check covers use before the Forge registry field is set. The presence of the
        // breathing id alone is taken as the sign that this mod's sounds have been added.
        IForgeRegistry<SoundEvent> reg = ForgeRegistries.SOUND_EVENTS;
        return reg != null && reg.containsKey(WhispersRefs.rl("breathing"));
    }

    /**
     * Look up a {@link SoundEvent} by its bare name, guarded by {@link #registryReady()}.
     * Returns {@code null} if the name is null, the registry is not ready or the id is not registered.
     */
    public static SoundEvent safeGetByName(String name) {
        // Because of the readiness gate, safeGetByName("knock") returns null until breathing is
        // registered, even if knock itself is already present.
        if (name == null || !registryReady()) {
            return null;
        }
        // Builds the full id from the bare name, so callers pass "footstep" rather than a
        // namespaced string.
        ResourceLocation id = WhispersRefs.rl(name);
        // Unknown ids return null here, so choosing a fallback is left to the caller.
        if (!ForgeRegistries.SOUND_EVENTS.containsKey(id)) {
            return null;
        }
        return ForgeRegistries.SOUND_EVENTS.getValue(id);
    }

    /**
     * Return the first non-null resolved sound among {@code holders}, otherwise {@code vanillaFallback}.
     */
    @SafeVarargs
    public static SoundEvent resolveFirst(SoundEvent vanillaFallback, RegistryObject<SoundEvent>... holders) {
        // Tries holders left to right and stops at the first one that is present. For example,
        // resolveFirst(fb, JUMPSCARE_02, JUMPSCARE) returns JUMPSCARE's event when JUMPSCARE_02 is
        // absent but JUMPSCARE is present, and returns fb when neither is. A null array or null
        // entries just fall through.
        if (holders != null) {
            for (RegistryObject<SoundEvent> holder : holders) {
                SoundEvent ev = safeGet(holder);
                if (ev != null) {
                    return ev;
                }
            }
        }
        // vanillaFallback is returned as given, so a null fallback makes the whole call return
        // null.
        return vanillaFallback;
    }

    /**
     * Raw name→holder index, built lazily on first call.
     */
    private static Map<String, RegistryObject<SoundEvent>> nameIndex() {
        if (byName == null) {
            Map<String, RegistryObject<SoundEvent>> map = new HashMap<>();
            map.put("whisper", WHISPER);
            map.put("knock", KNOCK);
            map.put("footstep", FOOTSTEP);
            map.put("jumpscare", JUMPSCARE);
            map.put("jumpscare_01", JUMPSCARE_01);
            map.put("jumpscare_02", JUMPSCARE_02);
            map.put("fake_mining", FAKE_MINING);
            map.put("lighter_use", LIGHTER_USE);
            map.put("heartbeat", HEARTBEAT);
            map.put("breathing", BREATHING);
            map.put("blink", BLINK);
            map.put("ambience", AMBIENCE);
            map.put("distant_breathing", DISTANT_BREATHING);
            map.put("wood_creak", WOOD_CREAK);
            map.put("fake_step", FAKE_STEP);
            map.put("distant_knock", DISTANT_KNOCK);
            map.put("metallic_groan", METALLIC_GROAN);
            map.put("metal_groan", METAL_GROAN);
            map.put("cloth_rustle", CLOTH_RUSTLE);
            map.put("disappear", DISAPPEAR);
            map.put("presence_hum", PRESENCE_HUM);
            map.put("whisper_move", WHISPER_MOVE);
            map.put("fake_block", FAKE_BLOCK);
            map.put("stick_tap", STICK_TAP);
            map.put("cave_chant", CAVE_CHANT);
            map.put("stalker_sprint", STALKER_SPRINT);
            map.put("low_chant", LOW_CHANT);
            map.put("breathing_close", BREATHING_CLOSE);
            map.put("breathing_far", BREATHING_FAR);
            map.put("fake_block_break", FAKE_BLOCK_BREAK);
            map.put("distant_footstep", DISTANT_FOOTSTEP);
            map.put("watcher_vanish", WATCHER_VANISH);
            map.put("menu_whisper", MENU_WHISPER);
            map.put("wind_low", WIND_LOW);
            map.put("cave_echo", CAVE_ECHO);
            map.put("window_break", WINDOW_BREAK);
            map.put("neck_lunge", NECK_LUNGE);
            map.put("window_glitch", WINDOW_GLITCH);
            map.put("nightmare_portal", NIGHTMARE_PORTAL);
            map.put("final_watcher", FINAL_WATCHER);
            map.put("lost_soul", LOST_SOUL);
            map.put("lost_soul_hurt", LOST_SOUL_HURT);
            map.put("watcher_kill", WATCHER_KILL);
            map.put("watcher_release", WATCHER_RELEASE);
            byName = map;
        }
        return byName;
    }

    /**
     * Returns the {@link RegistryObject} for jumpscare variant {@code index}.
     *
     * @param index jumpscare variant 1 or 2
     * @return holder for that variant, or null for any other index
     */
    public static RegistryObject<SoundEvent> jumpscareVariantHolder(int index) {
        // Any index other than 1 or 2, such as 0 or 3, returns null. safeGet and resolveFirst
        // accept and skip null, so a caller can pick a variant with resolveFirst(fallback,
        // jumpscareVariantHolder(i), JUMPSCARE).
        switch (index) {
            case 1:
                return JUMPSCARE_01;
            case 2:
                return JUMPSCARE_02;
            default:
                return null;
        }
    }

    /**
     * Logs (at most once per id) when playback asked for a {@code .ogg} that is not yet bound.
     *
     * @param soundId catalog name (e.g. {@code "footstep"}); null is ignored
     */
    public static void logMissingOnce(String soundId) {
        if (soundId == null) {
            return;
        }
        // Set.add returns true only the first time an id is inserted, so a second call with
        // "footstep" logs nothing. Matching is by exact string, so "Footstep" would get its own
        // warning.
        if (WARNED_MISSING.add(soundId)) {
            LOGGER.warn("[WHISPERS] Sound '{}' has no bound .ogg yet — using fallback.", soundId);
        }
    }
}
