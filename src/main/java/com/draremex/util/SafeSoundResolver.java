package com.draremex.util;

import com.draremex.registry.ModSounds;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.util.SoundEvent;

/**
 * Resolves an ambient <em>cue</em> to a {@link SoundEvent}, walking a preference order
 * (mod sound ids, then vanilla fallback). When every candidate fails, the cue id is
 * reported <strong>once</strong> and {@code null} is returned.
 *
 * <p>Mod sounds are looked up through {@link ModSounds#safeGetByName}; callers are
 * expected to treat {@code null} as "skip this beat".
 */
public final class SafeSoundResolver {

    /** Cue ids already warned about, so an exhausted cue logs exactly once. */
    private static final Set<String> WARNED = new HashSet<>();

    private SafeSoundResolver() {}

    /**
     * Resolve the first usable sound for {@code cueId}.
     *
     * @param cueId           stable cue id, used only for the one-shot warning
     * @param vanillaFallback vanilla {@link SoundEvent} fallback, or {@code null} if none
     * @param modSoundIds     ordered mod sound ids to try
     * @return a resolved {@code SoundEvent}, or {@code null} if every candidate failed
     */
    @SafeVarargs
    public static SoundEvent resolveFirst(String cueId,
                                          SoundEvent vanillaFallback,
                                          String... modSoundIds) {
        // Ids are tried in order and the first non-null wins. A null array goes straight to the
        // fallback.
        if (modSoundIds != null) {
            for (String id : modSoundIds) {
                SoundEvent sound = ModSounds.safeGetByName(id);
                if (sound != null) {
                    return sound;
                }
            }
        }
        if (vanillaFallback != null) {
            return vanillaFallback;
        }
        // Reached only when nothing resolved. The warning is keyed by cueId, not by the sound ids
        // tried.
        warnOnce(cueId);
        return null;
    }

    public static void warnOnce(String id) {
        // The id is recorded before the handler runs, so a handler installed later never
        // re-reports it.
        if (!WARNED.add(id)) {
            return;
        }
        WARN_HANDLER.accept(id);
    }

    /**
     * volatile, so a handler set on one thread is seen by others calling warnOnce.
     */
    private static volatile Consumer<String> WARN_HANDLER =
        id -> SafeAssetFallback.warnOnce("ambient-cue", id);

    /** Replaces the handler for the once-only warning; null is ignored. */
    public static void setWarnConsumer(Consumer<String> consumer) {
        if (consumer != null) {
            WARN_HANDLER = consumer;
        }
    }
}
