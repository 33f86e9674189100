/*
 * Creates the mod's single network channel, registers every message type on it, and offers a
 * helper that sends a message to one player. Message ids come from a counter in registration
 * order, so both sides must register the same types in the same order for the ids to line up.
 * register must run before sendToPlayer, because CHANNEL is null until register assigns it.
 */
package com.draremex.network;

import com.draremex.debug.WhispersDebug;
import com.draremex.util.WhispersRefs;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.PacketDistributor;
import net.minecraftforge.fml.network.simple.SimpleChannel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class WhispersNetwork {

    private static final Logger LOG = LogManager.getLogger("WHISPERS");

    /**
     * Both the client and server acceptance checks compare against this string, so a peer
     * reporting any other version is refused.
     */
    private static final String PROTOCOL_VERSION = "2";
    public static SimpleChannel CHANNEL;
    /**
     * Starts at 0 and is incremented once per registered message.
     */
    private static int packetId = 0;

    private WhispersNetwork() {}

    private static int nextId() {
        return packetId++;
    }

    public static void register() {
        // The supplier reports the local version. The two equals predicates accept a remote side
        // only when its version string is exactly PROTOCOL_VERSION.
        CHANNEL = NetworkRegistry.newSimpleChannel(WhispersRefs.rl("main"),
                () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals,
                PROTOCOL_VERSION::equals
        );

        // Ids follow the order of these calls, from 0 for JumpscarePacket to 15 for
        // PlayClientCuePacket. Inserting or reordering a line shifts the id of every later
        // message.
        CHANNEL.registerMessage(nextId(), JumpscarePacket.class, JumpscarePacket::encode, JumpscarePacket::decode, JumpscarePacket::handle);
        CHANNEL.registerMessage(nextId(), DarknessPacket.class, DarknessPacket::encode, DarknessPacket::decode, DarknessPacket::handle);

        CHANNEL.registerMessage(nextId(), DreadLingerPacket.class, DreadLingerPacket::encode, DreadLingerPacket::decode, DreadLingerPacket::handle);

        CHANNEL.registerMessage(nextId(), FearSyncPacket.class,        FearSyncPacket::encode,        FearSyncPacket::decode,        FearSyncPacket::handle);
        CHANNEL.registerMessage(nextId(), ChatWhisperPacket.class,    ChatWhisperPacket::encode,    ChatWhisperPacket::decode,    ChatWhisperPacket::handle);
        CHANNEL.registerMessage(nextId(), PeripheralSpawnPacket.class, PeripheralSpawnPacket::encode, PeripheralSpawnPacket::decode, PeripheralSpawnPacket::handle);
        CHANNEL.registerMessage(nextId(), LevitationPacket.class,      LevitationPacket::encode,      LevitationPacket::decode,      LevitationPacket::handle);
        CHANNEL.registerMessage(nextId(), BlinkPacket.class,           BlinkPacket::encode,           BlinkPacket::decode,           BlinkPacket::handle);
        CHANNEL.registerMessage(nextId(), FearHudDebugPacket.class,   FearHudDebugPacket::encode,    FearHudDebugPacket::decode,    FearHudDebugPacket::handle);

        CHANNEL.registerMessage(nextId(), DebugSyncPacket.class,      DebugSyncPacket::encode,      DebugSyncPacket::decode,      DebugSyncPacket::handle);
        CHANNEL.registerMessage(nextId(), NightTitlePacket.class,     NightTitlePacket::encode,     NightTitlePacket::decode,     NightTitlePacket::handle);

        CHANNEL.registerMessage(nextId(), FalseChunkFallBlackoutPacket.class, FalseChunkFallBlackoutPacket::encode,
                FalseChunkFallBlackoutPacket::decode, FalseChunkFallBlackoutPacket::handle);
        CHANNEL.registerMessage(nextId(), DaytimeScarePacket.class,   DaytimeScarePacket::encode,   DaytimeScarePacket::decode,   DaytimeScarePacket::handle);

        CHANNEL.registerMessage(nextId(), ShowOverlayPacket.class, ShowOverlayPacket::encode, ShowOverlayPacket::decode, ShowOverlayPacket::handle);

        CHANNEL.registerMessage(nextId(), SyncDirectorStatusPacket.class, SyncDirectorStatusPacket::encode, SyncDirectorStatusPacket::decode, SyncDirectorStatusPacket::handle);

        CHANNEL.registerMessage(nextId(), PlayClientCuePacket.class, PlayClientCuePacket::encode, PlayClientCuePacket::decode, PlayClientCuePacket::handle);
    }

    /**
     * A null message or player returns silently without sending. The simple class name serves as
     * the type label in both the debug trace and the INFO log line.
     */
    public static void sendToPlayer(Object message, ServerPlayerEntity player) {
        if (message == null || player == null) {
            return;
        }
        String type = message.getClass().getSimpleName();
        WhispersDebug.packet("send " + type + " -> " + player.func_200200_C_().getString());
        // FearSyncPacket sends are kept out of the INFO log.
        if (!"FearSyncPacket".equals(type)) {
            LOG.info("[WHISPERS] Packet sent type={} target={}", type, player.func_200200_C_().getString());
        }
        // PLAYER.with routes the message to this one player's connection only.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
