/*
 * Carries an overlay kind code and three tick timings from server to client. encode and decode
 * write and read the four fields in one fixed order. handle passes the decoded message to the
 * client-side overlay handler, and only when running on the client.
 */
package com.draremex.network;

import com.draremex.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

/**
 * Tells the client to show a screen overlay of the given type with hold and fade timings.
 */
public class ShowOverlayPacket {

    /**
     * Overlay kind codes sent as the type byte. The client handler interprets them, and encode
     * does not check that type is one of these values.
     */
    public static final byte BLACKOUT = 0;
    public static final byte RED_FLASH = 1;
    public static final byte FEAR_PULSE = 2;
    public static final byte WINDOW_LUNGE_FLASH = 3;
    public static final byte FALSE_CHUNK_FALL_BLACKOUT = 4;

    private final byte type;
    private final int holdTicks;
    private final int fadeInTicks;
    private final int fadeOutTicks;

    public ShowOverlayPacket(byte type, int holdTicks, int fadeInTicks, int fadeOutTicks) {
        this.type = type;
        this.holdTicks = holdTicks;
        this.fadeInTicks = fadeInTicks;
        this.fadeOutTicks = fadeOutTicks;
    }

    public byte getType() { return type; }
    public int getHoldTicks() { return holdTicks; }
    public int getFadeInTicks() { return fadeInTicks; }
    public int getFadeOutTicks() { return fadeOutTicks; }

    /**
     * The field order here must match decode exactly: the type byte first, then hold, fade-in and
     * fade-out.
     */
    public static void encode(ShowOverlayPacket msg, PacketBuffer buf) {
        buf.writeByte(msg.type);
        buf.func_150787_b(msg.holdTicks);
        buf.func_150787_b(msg.fadeInTicks);
        buf.func_150787_b(msg.fadeOutTicks);
    }

    public static ShowOverlayPacket decode(PacketBuffer buf) {
        return new ShowOverlayPacket(buf.readByte(),
                buf.func_150792_a(), buf.func_150792_a(), buf.func_150792_a());
    }

    /**
     * The nested supplier keeps the client handler class from being touched until DistExecutor
     * runs it on the client side.
     */
    public static void handle(ShowOverlayPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ClientPacketHandlers.handleClientOnly("ShowOverlayPacket", ctx, () ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                        () -> ClientPacketHandler.handleShowOverlay(msg)));
    }
}
