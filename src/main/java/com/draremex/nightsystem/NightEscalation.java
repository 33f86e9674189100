/*
 * Builds the lines of text that describe night escalation: a header, one line per feature tier
 * already reached, an optional final-night line and a hint about the next unlock. unlockLines
 * drives it, unlocked gates each tier, and nextUnlockNight picks the night whose text unlockBlurb
 * supplies.
 */
package com.draremex.nightsystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Ескалація подій за номером ночі та загальною кількістю ночей.
 */
public final class NightEscalation {

    private NightEscalation() {
    }

    public static final int MAJOR_SCARES_MIN = 3;
    public static final int HEAVY_SCARES_MIN = 4;
    public static final int HUNT_MODE_MIN = 5;
    public static final int PEAK_MIN = 6;
    /** Базова кількість ночей. */
    public static final int DEFAULT_TOTAL = 7;

    /**
     * A night below 1 counts as night 1, so unlocked(0, 1) is true and unlocked(0, 2) is false.
     */
    public static boolean unlocked(int night, int requiredNight) {
        return Math.max(1, night) >= requiredNight;
    }

    public static List<String> unlockLines(int night, int totalNights) {
        // Both values are raised to at least 1, so a stored count of 0 still prints as Night 1
        // with the N1 tier.
        night = Math.max(1, night);
        totalNights = Math.max(1, totalNights);
        List<String> lines = new ArrayList<>();
        // The phase is the night capped at NightCycleManager.MAX_GAMEPLAY_PHASE, so it stops
        // rising while the night number keeps growing.
        lines.add(String.format(Locale.ROOT, "Night %d/%d (phase %d)", night, totalNights, Math.min(night, NightCycleManager.MAX_GAMEPLAY_PHASE)));
        lines.add("Доступно:");
        if (unlocked(night, 1)) lines.add("N1+: звуки, distant Watcher, turn scare");
        if (unlocked(night, 2)) lines.add("N2+: двері, світло, силуети, крадіжка речей");
        if (unlocked(night, 3)) lines.add("N3+: Pilgrim, Cave Stalker, home, blink, stick tap");
        if (unlocked(night, 4)) lines.add("N4+: false chunk fall, levitation, patrol home");
        if (unlocked(night, 5)) lines.add("N5+: Watcher hunt, швидші majors, window lunge x2");
        if (unlocked(night, 6)) lines.add("N6+: aggressive glimpse, window glitch, extra boost");
        if (night >= totalNights) lines.add("Final: фінальна ніч (якщо увімкнено в config)");
        // Example: night 3 of 10 gives next 4 and the N4 text. Night 6 of 10 gives next 10 and the
        // default "N10" text. Night 7 of 7 gives next 7, which fails next > night, and night <
        // total is false, so no hint is added.
        int next = nextUnlockNight(night, totalNights);
        if (next > night && next <= totalNights) {
            lines.add("Далі: " + unlockBlurb(next));
        } else if (night < totalNights) {
            lines.add("Далі: Night " + (night + 1) + " — більше шансів важких подій");
        }
        return lines;
    }

    /**
     * Walks the fixed unlock nights 2 to 6 and then jumps to the total. Once night is at least 6
     * and at least the total, it returns night itself.
     */
    private static int nextUnlockNight(int night, int total) {
        if (night < 2) return 2;
        if (night < 3) return 3;
        if (night < 4) return 4;
        if (night < 5) return 5;
        if (night < 6) return 6;
        if (night < total) return total;
        return night;
    }

    private static String unlockBlurb(int n) {
        switch (n) {
            case 2: return "N2 двері, світло, крадіжка речей";
            case 3: return "N3 majors: Pilgrim, Cave Stalker, home";
            case 4: return "N4 false chunk fall, levitation, patrol home";
            case 5: return "N5 Watcher hunt + window lunge x2";
            case 6: return "N6 window glitch + aggressive glimpse";
            default: return "N" + n + " фінальна ескалація";
        }
    }
}
