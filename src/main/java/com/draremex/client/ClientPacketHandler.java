/*
 * Turns each server packet into client effects. Most handlers record a named event in
 * AmbientEventHistory and then set timers or flags in ClientEventHandler; some also play a sound
 * through ClientSoundHelper or JumpscareSoundsClient. Several scares add lingering dread scaled
 * from their own duration, so a short visual effect leaves a longer aftereffect. handleShowOverlay
 * reuses the blackout handler, which also sets or clears the input lock.
 */
package com.draremex.client;

import com.draremex.client.ambient.AmbientEventHistory;
import com.draremex.client.overlay.DaytimeScareOverlay;
import com.draremex.network.BlinkPacket;
import com.draremex.network.ChatWhisperPacket;
import com.draremex.network.DarknessPacket;
import com.draremex.network.DaytimeScarePacket;
import com.draremex.network.DebugSyncPacket;
import com.draremex.network.DreadLingerPacket;
import com.draremex.network.FalseChunkFallBlackoutPacket;
import com.draremex.network.FearHudDebugPacket;
import com.draremex.network.FearSyncPacket;
import com.draremex.network.JumpscarePacket;
import com.draremex.network.LevitationPacket;
import com.draremex.network.NightTitlePacket;
import com.draremex.network.PeripheralSpawnPacket;
import com.draremex.network.PlayClientCuePacket;
import com.draremex.network.ShowOverlayPacket;
import com.draremex.network.SyncDirectorStatusPacket;
import com.draremex.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;

/**
 * Client-only packet handlers.
 */
public final class ClientPacketHandler {

    private ClientPacketHandler() {
    }

    public static void handleJumpscare(JumpscarePacket msg) {
        AmbientEventHistory.record("jumpscare");
        ClientEventHandler.triggerJumpscare(msg.getDurationTicks());
        JumpscareSoundsClient.playRandomUi(Minecraft.func_71410_x(), 1.0F, 1.0F);
    }

    public static void handleDarkness(DarknessPacket msg) {
        AmbientEventHistory.record("darkness");
        ClientEventHandler.setDarkness(msg.getDurationTicks());
        // Dread lasts eight times the darkness, e.g. 60 ticks of darkness leave 480 ticks of
        // dread.
        ClientEventHandler.addDreadLinger(msg.getDurationTicks() * 8);
    }

    public static void handleDreadLinger(DreadLingerPacket msg) {
        // Source 1 is recorded as home and any other value as sleep. The duration is passed
        // through to the 40-tick minimum in addDreadLinger.
        if (msg.getSource() == 1) {
            AmbientEventHistory.record("home");
        } else {
            AmbientEventHistory.record("sleep");
        }
        ClientEventHandler.addDreadLinger(msg.getDurationTicks());
    }

    public static void handleFearHudDebug(FearHudDebugPacket msg) {
        ClientEventHandler.fearHudDebug = msg.isEnabled();
    }

    public static void handleDebugSync(DebugSyncPacket msg) {
        ClientEventHandler.applyDebugSync(msg.isFog(), msg.isAmbient(), msg.isShake());
    }

    public static void handleFearSync(FearSyncPacket msg) {
        // The packet carries either an integer override percentage or a fractional fear level.
        // Only the field matching the flag is applied, so a level update leaves an existing
        // override in place.
        if (msg.isVisualOverride()) {
            ClientEventHandler.setVisualFearOverride(msg.getFear());
        } else {
            ClientEventHandler.setFearLevel(msg.getFearLevel());
        }
    }

    public static void handleWhisper(ChatWhisperPacket msg) {
        AmbientEventHistory.record("whisper");
        PlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        // Without a local player the whisper is still recorded in the history but not shown; when
        // shown, the text is dark red.
        if (player != null) {
            player.func_146105_b(
                    new StringTextComponent(msg.getMessage()).func_240699_a_(TextFormatting.DARK_RED),
                    false);
        }
    }

    public static void handlePeripheral(PeripheralSpawnPacket msg) {
        AmbientEventHistory.record("peripheral");
        ClientEventHandler.triggerPeripheral(msg.getSide(), msg.getDurationTicks());
        // Six times the duration, e.g. 20 ticks becomes 120 ticks of dread.
        ClientEventHandler.addDreadLinger(msg.getDurationTicks() * 6);
    }

    public static void handleLevitation(LevitationPacket msg) {
        ClientEventHandler.setInputLocked(msg.isLocked());
    }

    public static void handleBlink(BlinkPacket msg) {
        AmbientEventHistory.record("blink");
        ClientEventHandler.triggerBlink(msg.getDurationTicks());
        // Five times the duration, raised to 40 when short: a 6-tick blink gives 30, which is
        // lifted to 40.
        ClientEventHandler.addDreadLinger(msg.getDurationTicks() * 5);
        ClientSoundHelper.playUi(Minecraft.func_71410_x(), ModSounds.BLINK, "blink", 0.55F, 0.40F);
    }

    public static void handleNightTitle(NightTitlePacket msg) {
        int night = msg.getNight();
        // Without the title flag only the stored night count changes, clamped to 0..31 instead of
        // 1..31.
        if (msg.isShowTitle()) {
            ClientEventHandler.triggerNightTitle(night);
        } else {
            ClientEventHandler.setClientNightCount(night);
        }
    }

    public static void handleFalseChunkFallBlackout(FalseChunkFallBlackoutPacket msg) {
        // Hold and fade-in both non-positive act as a cancel: the blackout timer is zeroed and
        // input unlocked, whatever the fade-out is. Otherwise the blackout restarts and movement
        // is locked.
        if (msg.getHoldTicks() <= 0 && msg.getFadeInTicks() <= 0) {
            ClientEventHandler.fcfBlackoutTicks = 0;
            ClientEventHandler.setInputLocked(false);
            return;
        }
        ClientEventHandler.triggerFalseChunkFallBlackout(
                msg.getHoldTicks(), msg.getFadeInTicks(), msg.getFadeOutTicks());
        ClientEventHandler.setInputLocked(true);
    }

    public static void handleDaytimeScare(DaytimeScarePacket msg) {
        // Type codes other than 0, 1 and 2 are ignored.
        if (msg.getType() == 0) { // INVENTORY_STARE
            DaytimeScareOverlay.triggerInventoryStare(msg.getDurationTicks());
        } else if (msg.getType() == 1) { // ITEM_TOOLTIP_GLITCH
            DaytimeScareOverlay.triggerItemGlitch(msg.getText(), msg.getDurationTicks());
        } else if (msg.getType() == 2) { // WINDOW_TITLE_GLITCH
            DaytimeScareOverlay.triggerWindowGlitch(msg.getText(), msg.getDurationTicks());
        }
    }

    public static void handleShowOverlay(ShowOverlayPacket msg) {
        // Types 0 and 4 route through the blackout handler, including its cancel case and input
        // lock. Types 1 and 3 start a jumpscare and type 2 adds dread, both using the hold ticks
        // as the duration. Unlike handleJumpscare, types 1 and 3 record no history and play no
        // sound, and any other type does nothing.
        switch (msg.getType()) {
            case 0:
            case 4:
                handleFalseChunkFallBlackout(new FalseChunkFallBlackoutPacket(
                        msg.getHoldTicks(), msg.getFadeInTicks(), msg.getFadeOutTicks()));
                break;
            case 1:
            case 3:
                ClientEventHandler.triggerJumpscare(msg.getHoldTicks());
                break;
            case 2:
                ClientEventHandler.addDreadLinger(msg.getHoldTicks());
                break;
            default:
                break;
        }
    }

    public static void handleDirectorStatus(SyncDirectorStatusPacket msg) {
        // Updates the stored night count without showing the title card.
        ClientEventHandler.setClientNightCount(msg.getNightCount());
    }

    public static void handlePlayCue(PlayClientCuePacket msg) {
        Minecraft mc = Minecraft.func_71410_x();
        net.minecraft.world.World world = mc.field_71441_e;
        if (world == null) {
            return;
        }
        // When the cue carries a position, playback is skipped if the world's check on that
        // position fails.
        if (msg.hasPos()) {
            if (!world.func_175667_e(msg.getPos())) {
                return;
            }
        }
        String id = msg.getCueId();
        // Only the blink cue id is handled; any other id returns without sound.
        if ("blink".equals(id)) {
            ClientSoundHelper.playUi(mc, ModSounds.BLINK, "blink", msg.getVolume(), msg.getPitch());
        }
    }
}
