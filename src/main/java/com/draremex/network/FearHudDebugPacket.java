/*
 * Sends one on/off flag to the client as a single boolean. On receipt it queues
 * ClientPacketHandler.handleFearHudDebug on the client's main thread and marks the packet handled
 * before that work runs.
 */
package com.draremex.network;

import com.draremex.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class FearHudDebugPacket {
    private final boolean enabled;

    public FearHudDebugPacket(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static void encode(FearHudDebugPacket msg, PacketBuffer buffer) {
        buffer.writeBoolean(msg.enabled);
    }

    public static FearHudDebugPacket decode(PacketBuffer buffer) {
        return new FearHudDebugPacket(buffer.readBoolean());
    }

    /**
     * handle runs on the network thread. enqueueWork moves the client call onto the main thread,
     * and DistExecutor skips it when not on the client.
     */
    public static void handle(FearHudDebugPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientPacketHandler.handleFearHudDebug(msg)));
        ctx.get().setPacketHandled(true);
    }
}
