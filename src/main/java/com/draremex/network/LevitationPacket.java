/*
 * Sends a single locked flag to the client and queues ClientPacketHandler.handleLevitation on the
 * client's main thread. The packet is marked handled before the queued call runs.
 */
package com.draremex.network;

import com.draremex.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class LevitationPacket {
    private final boolean locked;

    public LevitationPacket(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public static void encode(LevitationPacket msg, PacketBuffer buffer) {
        // Only one boolean goes on the wire, and decode reads exactly one back. Adding a field
        // means changing both sides in the same order.
        buffer.writeBoolean(msg.locked);
    }

    public static LevitationPacket decode(PacketBuffer buffer) {
        return new LevitationPacket(buffer.readBoolean());
    }

    public static void handle(LevitationPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientPacketHandler.handleLevitation(msg)));
        ctx.get().setPacketHandled(true);
    }
}
