/*
 * Network message that carries one jumpscare duration in ticks, written and read as a single int.
 * handle passes it to ClientPacketHandler on the main thread, and only on the client.
 */
package com.draremex.network;

import com.draremex.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class JumpscarePacket {
    private final int durationTicks;

    public JumpscarePacket(int durationTicks) {
        this.durationTicks = durationTicks;
    }

    public int getDurationTicks() {
        return durationTicks;
    }

    public static void encode(JumpscarePacket msg, PacketBuffer buffer) {
        buffer.writeInt(msg.durationTicks);
    }

    public static JumpscarePacket decode(PacketBuffer buffer) {
        return new JumpscarePacket(buffer.readInt());
    }

    public static void handle(JumpscarePacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier means the client-only handler class is only touched when running on
        // the client, so a dedicated server never loads it.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientPacketHandler.handleJumpscare(msg)));
        ctx.get().setPacketHandled(true);
    }
}
