/*
 * Snapshot of fear state sent to the client: raw fear, a fear level, night count, cap, decay state
 * and a visual override flag. The shorter constructors fill the rest with defaults: night 1, cap
 * 1.0, DECAY_ACTIVE and no override. encode and decode handle the six fields in one shared order.
 * handle goes through ClientPacketHandlers.handleClientOnly, which keeps this type out of the
 * per-packet log.
 */
package com.draremex.network;

import com.draremex.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public class FearSyncPacket {
    /**
     * These are the values for decayState; nothing here checks that a received byte is one of
     * them.
     */
    public static final byte DECAY_ACTIVE = 0;
    public static final byte DECAY_SUNRISE_DELAY = 1;
    public static final byte DECAY_BLOCKED_AFTERMATH = 2;
    private final int fear;
    private final float fearLevel;
    private final int nightCount;
    private final float fearCap;
    private final byte decayState;
    private final boolean visualOverride;

    public FearSyncPacket(int fear, float fearLevel) {
        this(fear, fearLevel, 1, 1.0f, DECAY_ACTIVE, false);
    }

    public FearSyncPacket(int fear, boolean visualOverride) {
        // fearLevel is derived as fear divided by 100, with no clamp. For example, fear 45 gives
        // 0.45 and fear 150 gives 1.5.
        this(fear, fear / 100.0f, 1, 1.0f, DECAY_ACTIVE, visualOverride);
    }

    public FearSyncPacket(int fear, float fearLevel, int nightCount, float fearCap, byte decayState) {
        this(fear, fearLevel, nightCount, fearCap, decayState, false);
    }

    public FearSyncPacket(int fear, float fearLevel, int nightCount, float fearCap, byte decayState, boolean visualOverride) {
        this.fear = fear;
        this.fearLevel = fearLevel;
        this.nightCount = nightCount;
        this.fearCap = fearCap;
        this.decayState = decayState;
        this.visualOverride = visualOverride;
    }

    public int getFear() {
        return fear;
    }

    public float getFearLevel() {
        return fearLevel;
    }

    public int getNightCount() {
        return nightCount;
    }

    public float getFearCap() {
        return fearCap;
    }

    public byte getDecayState() {
        return decayState;
    }

    public boolean isVisualOverride() {
        return visualOverride;
    }

    public static void encode(FearSyncPacket msg, PacketBuffer buffer) {
        buffer.writeInt(msg.fear);
        buffer.writeFloat(msg.fearLevel);
        // Only nightCount goes through func_150787_b while fear uses writeInt, so decode must pair
        // each field with its matching reader in the same position.
        buffer.func_150787_b(msg.nightCount);
        buffer.writeFloat(msg.fearCap);
        buffer.writeByte(msg.decayState);
        buffer.writeBoolean(msg.visualOverride);
    }

    public static FearSyncPacket decode(PacketBuffer buffer) {
        int fear = buffer.readInt();
        float level = buffer.readFloat();
        int nightCount = buffer.func_150792_a();
        float fearCap = buffer.readFloat();
        byte decayState = buffer.readByte();
        boolean visualOverride = buffer.readBoolean();
        return new FearSyncPacket(fear, level, nightCount, fearCap, decayState, visualOverride);
    }

    public static void handle(FearSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // handleClientOnly queues the work and marks the packet handled, and DistExecutor also
        // limits the call to the client.
        ClientPacketHandlers.handleClientOnly("FearSyncPacket", ctx, () ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientPacketHandler.handleFearSync(msg)));
    }
}
