/*
 * Tells the client how long a dread effect lingers and which source it came from, SOURCE_SLEEP or
 * SOURCE_HOME. decode tolerates a buffer that ends right after the duration.
 */
package com.draremex.network;

import com.draremex.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class DreadLingerPacket {
    public static final byte SOURCE_SLEEP = 0;
    public static final byte SOURCE_HOME = 1;
    private final int durationTicks;
    private final byte source;

    public DreadLingerPacket(int durationTicks) {
        // When no source is given, the packet defaults to SOURCE_SLEEP.
        this(durationTicks, SOURCE_SLEEP);
    }

    public DreadLingerPacket(int durationTicks, byte source) {
        this.durationTicks = durationTicks;
        this.source = source;
    }

    public int getDurationTicks() {
        return durationTicks;
    }

    public byte getSource() {
        return source;
    }

    public static void encode(DreadLingerPacket msg, PacketBuffer buffer) {
        buffer.writeInt(msg.durationTicks);
        buffer.writeByte(msg.source);
    }

    public static DreadLingerPacket decode(PacketBuffer buffer) {
        int ticks = buffer.readInt();
        // If no byte remains after the int, source falls back to SOURCE_SLEEP instead of failing
        // the read. For example, a payload of only a four-byte int decodes to that duration with
        // SOURCE_SLEEP.
        byte source = buffer.readableBytes() > 0 ? buffer.readByte() : SOURCE_SLEEP;
        return new DreadLingerPacket(ticks, source);
    }

    public static void handle(DreadLingerPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientPacketHandler.handleDreadLinger(msg)));
        ctx.get().setPacketHandled(true);
    }
}
