/*
 * Carries one chat string to the client. encode writes it, decode reads it back with a limit of
 * 32767, and handle queues ClientPacketHandler.handleWhisper on the main thread so that it runs
 * only on the client.
 */
package com.draremex.network;

import com.draremex.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class ChatWhisperPacket {
    private final String message;

    public ChatWhisperPacket(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public static void encode(ChatWhisperPacket msg, PacketBuffer buffer) {
        buffer.func_180714_a(msg.message);
    }

    public static ChatWhisperPacket decode(PacketBuffer buffer) {
        return new ChatWhisperPacket(buffer.func_150789_c(32767));
    }

    public static void handle(ChatWhisperPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientPacketHandler.handleWhisper(msg)));
        // The packet is marked handled at once, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
