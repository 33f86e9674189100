/*
 * Carries a snapshot of director state to the client: the active major event name, an optional
 * target player id, an intensity name, a cooldown in seconds and a night count. The constructor
 * replaces null strings with defaults, so encode can always write both strings. decode reads the
 * fields in the order encode wrote them and rebuilds the message through the same constructor.
 * handle passes the result to the client-side director status handler.
 */
package com.draremex.network;

import com.draremex.client.ClientPacketHandler;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

/**
 * Syncs the director's current status (active major event, target, intensity, cooldown, night) to the client.
 */
public class SyncDirectorStatusPacket {

    private final String activeMajor;
    private final UUID targetPlayer;
    private final String intensity;
    private final long globalCooldownSeconds;
    private final int nightCount;

    public SyncDirectorStatusPacket(String activeMajor, UUID targetPlayer, String intensity,
                                    long globalCooldownSeconds, int nightCount) {
        // A null activeMajor becomes an empty string and a null intensity becomes "SILENCE", so
        // neither string field is ever null after construction.
        this.activeMajor = activeMajor != null ? activeMajor : "";
        this.targetPlayer = targetPlayer;
        this.intensity = intensity != null ? intensity : "SILENCE";
        this.globalCooldownSeconds = globalCooldownSeconds;
        this.nightCount = nightCount;
    }

    public String getActiveMajor() { return activeMajor; }
    /**
     * targetPlayer is the only field that may stay null, so callers receive it wrapped in an
     * Optional.
     */
    public Optional<UUID> getTargetPlayer() { return Optional.ofNullable(targetPlayer); }
    public String getIntensity() { return intensity; }
    public long getGlobalCooldownSeconds() { return globalCooldownSeconds; }
    public int getNightCount() { return nightCount; }

    public static void encode(SyncDirectorStatusPacket msg, PacketBuffer buf) {
        buf.func_211400_a(msg.activeMajor, 64);
        // A presence flag comes before the UUID so decode knows whether to read one. A null target
        // writes only the false flag.
        buf.writeBoolean(msg.targetPlayer != null);
        if (msg.targetPlayer != null) buf.func_179252_a(msg.targetPlayer);
        buf.func_211400_a(msg.intensity, 32);
        buf.func_179254_b(msg.globalCooldownSeconds);
        buf.func_150787_b(msg.nightCount);
    }

    public static SyncDirectorStatusPacket decode(PacketBuffer buf) {
        // The length limits 64 and 32 match the ones encode passes for the same two fields, and
        // the reads follow encode's field order.
        String major = buf.func_150789_c(64);
        UUID target = buf.readBoolean() ? buf.func_179253_g() : null;
        String intensity = buf.func_150789_c(32);
        long cd = buf.func_179260_f();
        int night = buf.func_150792_a();
        return new SyncDirectorStatusPacket(major, target, intensity, cd, night);
    }

    public static void handle(SyncDirectorStatusPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ClientPacketHandlers.handleClientOnly("SyncDirectorStatusPacket", ctx, () ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                        () -> ClientPacketHandler.handleDirectorStatus(msg)));
    }
}
