/*
 * Network message that carries one blink duration in ticks. encode writes it as a 4-byte int and
 * decode reads it back in the same order. handle queues the effect for the main thread and runs it
 * only on the client side, through ClientPacketHandler.
 */
package com.draremex.network;

import com.draremex.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class BlinkPacket {
    private final int durationTicks;

    public BlinkPacket(int durationTicks) {
        this.durationTicks = durationTicks;
    }

    public int getDurationTicks() {
        return durationTicks;
    }

    public static void encode(BlinkPacket msg, PacketBuffer buffer) {
        buffer.writeInt(msg.durationTicks);
    }

    public static BlinkPacket decode(PacketBuffer buffer) {
        return new BlinkPacket(buffer.readInt());
    }

    public static void handle(BlinkPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientPacketHandler.handleBlink(msg)));
        // The packet is marked handled at once, before the queued work runs; otherwise the network
        // layer would treat it as unhandled.
        ctx.get().setPacketHandled(true);
    }
}
