/*
 * Sends the night number to players as a NightTitlePacket. A title packet uses true and a HUD sync
 * uses false. The broadcast methods skip night numbers outside 1 to DISPLAY_CAP, and
 * broadcastNightStart also requires the night window. sendTitle and syncHud each clamp the number
 * to their own range before sending.
 */
package com.draremex.nightsystem;

import com.draremex.debug.WhispersDebug;
import com.draremex.network.NightTitlePacket;
import com.draremex.network.WhispersNetwork;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.world.server.ServerWorld;

/**
 * Надсилання номера ночі на клієнт (title / HUD) через {@link NightTitlePacket}.
 */
public final class NightTitleNotifier {

    /** Лише ночі 1–31. */
    private static final int DISPLAY_CAP = 31;

    private NightTitleNotifier() {
    }

    /** Лише якщо зараз ігрова ніч (інакше скіп). */
    public static void broadcastNightStart(ServerWorld world, int night) {
        // The range check comes first, so an out-of-range night returns without the daytime debug
        // line.
        if (!isDisplayable(night)) {
            return;
        }
        if (!NightManager.isNightTime(world)) {
            WhispersDebug.freq("NightTitle skipped night=" + night + " reason=daytime");
            return;
        }
        // Sends to each player returned by func_217369_A for this world only.
        for (ServerPlayerEntity player : world.func_217369_A()) {
            sendTitle(player, night);
        }
    }

    /** Показ номера ночі без перевірки часу доби. */
    public static void broadcastTitle(ServerWorld world, int night) {
        if (!isDisplayable(night)) {
            return;
        }
        for (ServerPlayerEntity player : world.func_217369_A()) {
            sendTitle(player, night);
        }
    }

    public static void sendTitle(ServerPlayerEntity player, int night) {
        // Clamped to 1 to 31, so 40 is shown as 31 and 0 as 1.
        int clamped = clampDisplay(night);
        WhispersNetwork.sendToPlayer(new NightTitlePacket(clamped, true), player);
        WhispersDebug.freq("NightTitle show night=" + clamped + " player=" + player.func_200200_C_().getString());
    }

    /** Синхронізація HUD-рядка з номером ночі (0 — ночей ще не було). */
    public static void syncHud(ServerPlayerEntity player, ServerWorld world) {
        int night = NightProgression.get(world);
        // Example: a stored 0 stays 0, and a stored 45 becomes 31.
        int clamped = Math.max(0, Math.min(DISPLAY_CAP, night));
        WhispersNetwork.sendToPlayer(new NightTitlePacket(clamped, false), player);
        // Nothing is logged while no night has been reached, although the packet is still sent.
        if (night >= 1) {
            WhispersDebug.freq("NightTitle synced player=" + player.func_200200_C_().getString() + " night=" + clamped);
        }
    }

    private static boolean isDisplayable(int night) {
        return night >= 1 && night <= DISPLAY_CAP;
    }

    private static int clampDisplay(int night) {
        return Math.max(1, Math.min(DISPLAY_CAP, night));
    }
}
