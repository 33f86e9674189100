/*
 * Describes one daytime scare for the client: a type from the three TYPE constants, a duration and
 * a text. The fields are written in that order and read back in the same order, then passed to
 * ClientPacketHandler.handleDaytimeScare on the client's main thread.
 */
package com.draremex.network;

import com.draremex.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class DaytimeScarePacket {
    /**
     * These are the values for type. The constructor and decode accept any int, so the client
     * handler sees whatever number arrives, including values outside 0 to 2.
     */
    public static final int TYPE_INVENTORY_STARE = 0;
    public static final int TYPE_ITEM_GLITCH = 1;
    public static final int TYPE_WINDOW_GLITCH = 2;

    private final int type;
    private final int durationTicks;
    private final String text;

    public DaytimeScarePacket(int type, int durationTicks, String text) {
        this.type = type;
        this.durationTicks = durationTicks;
        // Null text becomes empty, so encode always has a string to write and getText never
        // returns null.
        this.text = text == null ? "" : text;
    }

    public int getType() {
        return type;
    }

    public int getDurationTicks() {
        return durationTicks;
    }

    public String getText() {
        return text;
    }

    public static void encode(DaytimeScarePacket msg, PacketBuffer buffer) {
        buffer.func_150787_b(msg.type);
        buffer.func_150787_b(msg.durationTicks);
        buffer.func_180714_a(msg.text);
    }

    public static DaytimeScarePacket decode(PacketBuffer buffer) {
        // Java evaluates arguments left to right, so the first read fills type and the second
        // fills durationTicks, matching encode's order. The text read is limited to 32767.
        return new DaytimeScarePacket(buffer.func_150792_a(), buffer.func_150792_a(), buffer.func_150789_c(32767));
    }

    public static void handle(DaytimeScarePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientPacketHandler.handleDaytimeScare(msg)));
        ctx.get().setPacketHandled(true);
    }
}
