/*
 * Tracks each player's story progress using the EndgameSavedData entries and the night counter.
 * onNightStart sends hints that depend on the night number. The mark methods set win or failure
 * flags, save them, and show title screens. markFinalAttemptFailed escalates to markDeadlineFailed
 * only during the final night. statusLines and objectiveText only read state, and
 * allOnlinePlayersResolved reports whether every online player has won or failed.
 */
package com.draremex.story;

import com.draremex.endgame.EndgameSavedData;
import com.draremex.nightsystem.NightCycleManager;
import com.draremex.nightsystem.NightProgression;
import com.draremex.nightsystem.NightSavedData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.play.server.STitlePacket;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.server.ServerWorld;

public final class StoryObjectiveManager {
    private StoryObjectiveManager() {}

    public static void onNightStart(ServerWorld world, int night, int totalNights) {
        // Only players in the given world are visited, not players in other dimensions.
        for (ServerPlayerEntity player : world.func_217369_A()) {
            EndgameSavedData.Entry entry = EndgameSavedData.get(world).getOrCreate(player.func_110124_au());
            // Players who have already defeated the Watcher get no night hints.
            if (entry.isMonsterDefeated()) continue;
            sendNightHint(player, entry, night, totalNights);
        }
    }

    // False when no players are online.
    public static boolean allOnlinePlayersResolved(ServerWorld world) {
        boolean sawPlayer = false;
        for (ServerPlayerEntity player : world.func_217369_A()) {
            sawPlayer = true;
            // This uses get rather than getOrCreate, so the check creates no entries, and a player
            // without an entry counts as unresolved.
            EndgameSavedData.Entry entry = EndgameSavedData.get(world).get(player.func_110124_au());
            // A player counts as resolved if they have either defeated the monster or failed the
            // deadline.
            if (entry == null || (!entry.isMonsterDefeated() && !entry.isDeadlineFailed())) return false;
        }
        return sawPlayer;
    }

    public static void markMonsterDefeated(ServerWorld world, ServerPlayerEntity player) {
        EndgameSavedData endgame = EndgameSavedData.get(world);
        EndgameSavedData.Entry entry = endgame.getOrCreate(player.func_110124_au());
        entry.setMonsterDefeated(true);
        // Both failure flags are cleared, so a win overrides any earlier failure.
        entry.setDeadlineFailed(false);
        entry.setFinalAttemptFailed(false);
        endgame.markChanged();
        sendTitle(player, "THE WATCHER BROKE", "The seven nights end with you alive.", TextFormatting.DARK_PURPLE);
    }

    public static void markFinalAttemptFailed(ServerWorld world, ServerPlayerEntity player) {
        EndgameSavedData endgame = EndgameSavedData.get(world);
        EndgameSavedData.Entry entry = endgame.getOrCreate(player.func_110124_au());
        entry.setFinalAttemptFailed(true);
        // Outside the final night only the failed-attempt flag is saved and the player receives no
        // message. During the final night the failure becomes a full deadline failure.
        if (NightSavedData.get(world).isFinalNightActive()) {
            markDeadlineFailed(world, player, entry);
        } else {
            endgame.markChanged();
        }
    }

    public static void markDeadlineFailed(ServerWorld world, ServerPlayerEntity player, EndgameSavedData.Entry entry) {
        entry.setDeadlineFailed(true);
        entry.setFinalAttemptFailed(true);
        // The encounter is switched off so that objectiveText and other checks no longer treat it
        // as running.
        entry.setEncounterActive(false);
        EndgameSavedData.get(world).markChanged();
        sendTitle(player, "SEVEN NIGHTS ARE OVER", "It knows there is no second altar.", TextFormatting.RED);
        player.func_145747_a(new StringTextComponent("Deadline failed. The Watcher won this cycle.")
                .func_240699_a_(TextFormatting.RED), player.func_110124_au());
        // This deals the largest float value as damage to the player.
        player.func_70097_a(DamageSource.field_76376_m, Float.MAX_VALUE);
    }

    /**
     * The entry is read with get, so a player with no entry gets a generic objective line and none
     * of the flag lines.
     */
    public static List<String> statusLines(ServerWorld world, ServerPlayerEntity player) {
        List<String> lines = new ArrayList<>();
        EndgameSavedData.Entry entry = EndgameSavedData.get(world).get(player.func_110124_au());
        int night = NightProgression.get(world);
        int total = NightCycleManager.getEffectiveTotalNights(world);
        // Math.max(1, night) makes a night counter of 0 display as NIGHT 1.
        lines.add("deadline=NIGHT " + Math.max(1, night) + " / " + total);
        if (entry == null) {
            lines.add("objective=Read The Seven Nights and craft the altar.");
            return lines;
        }
        lines.add("objective=" + objectiveText(entry));
        lines.add("monsterDefeated=" + entry.isMonsterDefeated() + " finalFailed=" + entry.isFinalAttemptFailed() + " deadlineFailed=" + entry.isDeadlineFailed());
        // The sanctum line appears only once a sanctum position has been stored. It stays visible
        // after the herald is defeated, showing heraldDefeated=true.
        if (entry.getHeraldSanctum() != null) {
            BlockPos p = entry.getHeraldSanctum();
            lines.add("heraldSanctum=" + p.func_177958_n() + "," + p.func_177956_o() + "," + p.func_177952_p() + " heraldDefeated=" + entry.isHeraldDefeated());
        }
        return lines;
    }

    /**
     * The checks run in priority order and the first match wins. For example, an entry whose altar
     * is activated but whose sanctum is set and herald is still alive gets the herald objective,
     * because that check comes first.
     */
    public static String objectiveText(EndgameSavedData.Entry entry) {
        if (entry.isMonsterDefeated()) return "The Watcher is defeated.";
        if (entry.isDeadlineFailed()) return "Deadline failed. Reset endgame or start a new cycle.";
        if (!entry.isHeraldDefeated() && entry.getHeraldSanctum() != null) return "Go to the black sanctum and kill the Watcher's Herald.";
        if (entry.isEncounterActive()) return "Survive the arena and break The Watcher three times.";
        if (entry.isArtifactClaimed()) return "Return to the activated altar with the Watcher Artifact.";
        if (entry.isArtifactChestPlaced()) return "Find the black shrine and take the Watcher Artifact.";
        if (entry.isAltarActivated()) return "Follow the Artifact Map to the black shrine.";
        if (entry.getAltarPos() != null) return "Use redstone dust on the Whispering Altar.";
        return "Craft and place the Whispering Altar before Night 7.";
    }

    private static void sendNightHint(ServerPlayerEntity player, EndgameSavedData.Entry entry, int night, int totalNights) {
        String hint;
        // The final-night branch is checked first. With totalNights 7, night 7 and above get the
        // final warning and title, nights 5–6 get the current objective, nights 3–4 get the altar
        // hint, and nights 0–2 get the reading hint.
        if (night >= totalNights) {
            hint = "Final night. If you are not ready, it will drag you to the end.";
            sendTitle(player, "FINAL NIGHT", "Confront The Watcher or lose the cycle.", TextFormatting.RED);
        } else if (night >= 5) {
            hint = "The deadline is close: " + objectiveText(entry);
        } else if (night >= 3) {
            hint = "The book was not a warning. It was instructions: craft the altar.";
        } else {
            hint = "Read The Seven Nights. Daylight is preparation time.";
        }
        player.func_145747_a(new StringTextComponent("[WHISPERS] " + hint).func_240699_a_(TextFormatting.DARK_PURPLE), player.func_110124_au());
        BlockPos altar = entry.getAltarPos();
        // The altar coordinates are sent from night 5 on, including the final night, until the
        // artifact is claimed, and only if an altar position is stored.
        if (altar != null && night >= 5 && !entry.isArtifactClaimed()) {
            player.func_145747_a(new StringTextComponent("[WHISPERS] Altar: " + altar.func_177958_n() + ", " + altar.func_177956_o() + ", " + altar.func_177952_p())
                    .func_240699_a_(TextFormatting.GRAY), player.func_110124_au());
        }
    }

    private static void sendTitle(ServerPlayerEntity player, String title, String subtitle, TextFormatting color) {
        // Without a network connection handler, nothing is sent.
        if (player.field_71135_a == null) return;
        // The timing packet (10, 90, 20 ticks for fade in, stay and fade out) is sent before the
        // title and subtitle so that they use these times.
        player.field_71135_a.func_147359_a(new STitlePacket(10, 90, 20));
        player.field_71135_a.func_147359_a(new STitlePacket(STitlePacket.Type.TITLE, new StringTextComponent(title).func_240699_a_(color)));
        // The subtitle is always dark purple; the color argument affects only the title.
        player.field_71135_a.func_147359_a(new STitlePacket(STitlePacket.Type.SUBTITLE, new StringTextComponent(subtitle).func_240699_a_(TextFormatting.DARK_PURPLE)));
    }
}
