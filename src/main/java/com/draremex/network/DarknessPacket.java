/*
 * Sends a single duration in ticks to the client, written and read as a plain int. On receipt it
 * queues ClientPacketHandler.handleDarkness on the main thread when on the client and marks the
 * packet handled at once.
 */
package com.draremex.network;

import com.draremex.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class DarknessPacket {
    private final int durationTicks;

    public DarknessPacket(int durationTicks) {
        this.durationTicks = durationTicks;
    }

    public int getDurationTicks() {
        return durationTicks;
    }

    public static void encode(DarknessPacket msg, PacketBuffer buffer) {
        // This is a fixed four-byte int, so decode must read exactly one int back.
        buffer.writeInt(msg.durationTicks);
    }

    public static DarknessPacket decode(PacketBuffer buffer) {
        return new DarknessPacket(buffer.readInt());
    }

    public static void handle(DarknessPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientPacketHandler.handleDarkness(msg)));
        ctx.get().setPacketHandled(true);
    }
}
