package com.draremex.events;

import java.util.UUID;

/**
 * Shared gate: ambient spawns are blocked while a major event or another encounter is active.
 */
public final class EncounterGate {
    private EncounterGate() {
    }

    /**
     * Any one active source blocks ambient spawns; an encounter manager is only counted if it is
     * listed here.
     */
    public static boolean blocksAmbientSpawns(UUID player) {
        return HorrorDirector.isMajorActive(player)
                || PilgrimManager.isActive(player)
                || CaveStalkerManager.isActive(player)
                || FalseChunkFallManager.isActive(player)
                || WindowNeckLungeManager.isActive(player);
    }
}
