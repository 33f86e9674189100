/*
 * Syncs three debug toggles, fog, ambient and shake, to the client as three booleans in a fixed
 * order. It then queues ClientPacketHandler.handleDebugSync on the client's main thread.
 */
package com.draremex.network;

import com.draremex.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class DebugSyncPacket {
    private final boolean fog;
    private final boolean ambient;
    private final boolean shake;

    public DebugSyncPacket(boolean fog, boolean ambient, boolean shake) {
        this.fog = fog;
        this.ambient = ambient;
        this.shake = shake;
    }

    public boolean isFog() {
        return fog;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean isShake() {
        return shake;
    }

    public static void encode(DebugSyncPacket msg, PacketBuffer buffer) {
        // These writes must keep the order of the constructor arguments used in decode; swapping
        // two of them would swap those flags on the client.
        buffer.writeBoolean(msg.fog);
        buffer.writeBoolean(msg.ambient);
        buffer.writeBoolean(msg.shake);
    }

    public static DebugSyncPacket decode(PacketBuffer buffer) {
        // Left-to-right argument evaluation puts the three reads into fog, ambient and shake, in
        // that order.
        return new DebugSyncPacket(buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean());
    }

    public static void handle(DebugSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientPacketHandler.handleDebugSync(msg)));
        ctx.get().setPacketHandled(true);
    }
}
