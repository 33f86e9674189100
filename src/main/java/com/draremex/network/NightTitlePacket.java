/*
 * Tells the client a night number and whether to show a title for it. The number goes through
 * func_150787_b and the flag as a boolean, and ClientPacketHandler.handleNightTitle receives it on
 * the client's main thread.
 */
package com.draremex.network;

import com.draremex.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class NightTitlePacket {
    private final int night;
    private final boolean showTitle;

    public NightTitlePacket(int night, boolean showTitle) {
        this.night = night;
        this.showTitle = showTitle;
    }

    public int getNight() {
        return night;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public static void encode(NightTitlePacket msg, PacketBuffer buffer) {
        buffer.func_150787_b(msg.night);
        buffer.writeBoolean(msg.showTitle);
    }

    public static NightTitlePacket decode(PacketBuffer buffer) {
        // Left-to-right argument evaluation reads the night before the flag, matching encode's
        // order.
        return new NightTitlePacket(buffer.func_150792_a(), buffer.readBoolean());
    }

    public static void handle(NightTitlePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientPacketHandler.handleNightTitle(msg)));
        ctx.get().setPacketHandled(true);
    }
}
