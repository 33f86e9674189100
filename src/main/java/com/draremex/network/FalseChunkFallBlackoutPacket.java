/*
 * Carries three blackout timings, hold, fade-in and fade-out, and hands them to
 * ClientPacketHandler.handleFalseChunkFallBlackout on the client's main thread. encode writes all
 * three with func_150787_b in field order, and decode reads them with func_150792_a in that same
 * order.
 */
package com.draremex.network;

import com.draremex.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class FalseChunkFallBlackoutPacket {
    private final int holdTicks;
    private final int fadeInTicks;
    private final int fadeOutTicks;

    public FalseChunkFallBlackoutPacket(int holdTicks, int fadeInTicks, int fadeOutTicks) {
        this.holdTicks = holdTicks;
        this.fadeInTicks = fadeInTicks;
        this.fadeOutTicks = fadeOutTicks;
    }

    public int getHoldTicks() {
        return holdTicks;
    }

    public int getFadeInTicks() {
        return fadeInTicks;
    }

    public int getFadeOutTicks() {
        return fadeOutTicks;
    }

    public static void encode(FalseChunkFallBlackoutPacket msg, PacketBuffer buffer) {
        buffer.func_150787_b(msg.holdTicks);
        buffer.func_150787_b(msg.fadeInTicks);
        buffer.func_150787_b(msg.fadeOutTicks);
    }

    public static FalseChunkFallBlackoutPacket decode(PacketBuffer buffer) {
        // Left-to-right argument evaluation maps the first read to holdTicks, the second to
        // fadeInTicks and the third to fadeOutTicks, matching encode. Reordering either side would
        // shuffle the timings.
        return new FalseChunkFallBlackoutPacket(buffer.func_150792_a(), buffer.func_150792_a(), buffer.func_150792_a());
    }

    public static void handle(FalseChunkFallBlackoutPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientPacketHandler.handleFalseChunkFallBlackout(msg)));
        ctx.get().setPacketHandled(true);
    }
}
