/*
 * Asks the client to play a cue named by an id, with volume and pitch, optionally at a block
 * position and with an entity id. The public constructors turn a null position into hasPos false
 * plus BlockPos.field_177992_a, and the wire format includes the position only when hasPos is set.
 * handle goes through ClientPacketHandlers.handleClientOnly, which logs each delivery with its
 * type.
 */
package com.draremex.network;

import com.draremex.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class PlayClientCuePacket {
    private final String cueId;
    private final float volume;
    private final float pitch;
    private final boolean hasPos;
    private final BlockPos pos;
    private final int entityId;

    public PlayClientCuePacket(String cueId, float volume, float pitch) {
        // With no position given, the entity id defaults to -1.
        this(cueId, volume, pitch, false, BlockPos.field_177992_a, -1);
    }

    public PlayClientCuePacket(String cueId, float volume, float pitch, BlockPos pos, int entityId) {
        // A null pos is replaced rather than stored, so getPos never returns null and hasPos tells
        // callers whether a position was given.
        this(cueId, volume, pitch, pos != null, pos != null ? pos : BlockPos.field_177992_a, entityId);
    }

    private PlayClientCuePacket(String cueId, float volume, float pitch, boolean hasPos, BlockPos pos, int entityId) {
        // A null id becomes empty, so encode always has a string to write.
        this.cueId = cueId == null ? "" : cueId;
        this.volume = volume;
        this.pitch = pitch;
        this.hasPos = hasPos;
        this.pos = pos;
        this.entityId = entityId;
    }

    public String getCueId() {
        return cueId;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public boolean hasPos() {
        return hasPos;
    }

    public BlockPos getPos() {
        return pos;
    }

    public int getEntityId() {
        return entityId;
    }

    public static void encode(PlayClientCuePacket msg, PacketBuffer buffer) {
        // The id is written with a limit of 64, and decode reads it with the same limit; the two
        // must stay equal.
        buffer.func_211400_a(msg.cueId, 64);
        buffer.writeFloat(msg.volume);
        buffer.writeFloat(msg.pitch);
        buffer.writeBoolean(msg.hasPos);
        // The position is written only when hasPos is true, so decode reads the flag first and
        // skips the position when it is false.
        if (msg.hasPos) {
            buffer.func_179255_a(msg.pos);
        }
        buffer.func_150787_b(msg.entityId);
    }

    public static PlayClientCuePacket decode(PacketBuffer buffer) {
        String id = buffer.func_150789_c(64);
        float vol = buffer.readFloat();
        float pitch = buffer.readFloat();
        boolean hasPos = buffer.readBoolean();
        // When no position was sent, pos falls back to field_177992_a, the same value the
        // constructors use.
        BlockPos pos = hasPos ? buffer.func_179259_c() : BlockPos.field_177992_a;
        int entityId = buffer.func_150792_a();
        return new PlayClientCuePacket(id, vol, pitch, hasPos, pos, entityId);
    }

    public static void handle(PlayClientCuePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ClientPacketHandlers.handleClientOnly("PlayClientCuePacket", ctx, () ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientPacketHandler.handlePlayCue(msg)));
    }
}
