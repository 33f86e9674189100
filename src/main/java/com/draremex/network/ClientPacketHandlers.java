/*
 * Shared handler step that queues client work on the network context and marks the packet handled.
 * The work runs only when the loaded distribution is the client, and each run is logged with its
 * type name except for FearSyncPacket.
 */
package com.draremex.network;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.network.NetworkEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ClientPacketHandlers {
    private static final Logger LOG = LogManager.getLogger("WHISPERS");

    private ClientPacketHandlers() {
    }

    public static void handleClientOnly(String type, Supplier<NetworkEvent.Context> ctx, Runnable clientWork) {
        ctx.get().enqueueWork(() -> {
            if (FMLEnvironment.dist == Dist.CLIENT) {
                clientWork.run();
                // FearSyncPacket deliveries are kept out of the log, so only the other types
                // produce a line per packet.
                if (!"FearSyncPacket".equals(type)) {
                    LOG.info("[WHISPERS] Packet handled type={}", type);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
