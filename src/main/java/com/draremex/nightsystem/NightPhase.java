/*
 * Maps a night number and an activity flag to a fixed escalation level, DAY being 0 and NIGHT_1 to
 * NIGHT_7 being 1 to 7. Callers test features against the level with atLeast or exactly.
 */
package com.draremex.nightsystem;

/**
 * Фаза ескалації: активна ніч = {@link #NIGHT_1}…{@link #NIGHT_7} (ночі після 7-ї — теж {@link #NIGHT_7}).
 * Поза активними умовами = {@link #DAY}.
 */
public enum NightPhase {
    DAY(0),
    NIGHT_1(1),
    NIGHT_2(2),
    NIGHT_3(3),
    NIGHT_4(4),
    NIGHT_5(5),
    NIGHT_6(6),
    NIGHT_7(7);

    /**
     * Matches the enum's order, so the level of each constant equals its ordinal.
     */
    public final int level;

    NightPhase(int level) {
        this.level = level;
    }

    public boolean isActive() {
        return level >= 1;
    }

    public boolean atLeast(int requiredLevel) {
        return level >= requiredLevel;
    }

    public boolean exactly(int requiredLevel) {
        return level == requiredLevel;
    }

    public static NightPhase fromNight(int night, boolean isNightTime) {
        if (!isNightTime) {
            return DAY;
        }
        // Night 0 or below becomes 1, and a night above MAX_GAMEPLAY_PHASE is lowered to it.
        int capped = Math.max(1, Math.min(night, NightCycleManager.MAX_GAMEPLAY_PHASE));
        switch (capped) {
            case 1: return NIGHT_1;
            case 2: return NIGHT_2;
            case 3: return NIGHT_3;
            case 4: return NIGHT_4;
            case 5: return NIGHT_5;
            case 6: return NIGHT_6;
            // Any capped value of 7 or more ends here.
            default: return NIGHT_7;
        }
    }
}
