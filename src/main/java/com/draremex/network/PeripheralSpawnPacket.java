/*
 * Sends a side value and a duration to the client as two plain ints. It then queues
 * ClientPacketHandler.handlePeripheral on the client's main thread.
 */
package com.draremex.network;

import com.draremex.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class PeripheralSpawnPacket {
    /**
     * Any int passes through unchecked; nothing here limits the range, so the client handler gets
     * whatever value was sent.
     */
    private final int side;
    private final int durationTicks;

    public PeripheralSpawnPacket(int side, int durationTicks) {
        this.side = side;
        this.durationTicks = durationTicks;
    }

    public int getSide() {
        return side;
    }

    public int getDurationTicks() {
        return durationTicks;
    }

    public static void encode(PeripheralSpawnPacket msg, PacketBuffer buffer) {
        buffer.writeInt(msg.side);
        buffer.writeInt(msg.durationTicks);
    }

    public static PeripheralSpawnPacket decode(PacketBuffer buffer) {
        // Reads side and then durationTicks, in the order encode writes them, for eight bytes in
        // all.
        return new PeripheralSpawnPacket(buffer.readInt(), buffer.readInt());
    }

    public static void handle(PeripheralSpawnPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientPacketHandler.handlePeripheral(msg)));
        ctx.get().setPacketHandled(true);
    }
}
