// Stand-in for Minecraft 1.16.5 (not the real code): a player's connection; what it sends is printed.
package net.minecraft.network.play;

import java.util.Locale;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.IPacket;
import net.minecraft.network.play.server.SPlaySoundEffectPacket;
import net.minecraft.network.play.server.STitlePacket;

public class ServerPlayNetHandler {
    public final ServerPlayerEntity player;

    public ServerPlayNetHandler(ServerPlayerEntity player) {
        this.player = player;
    }

    /**
     * Only title, subtitle and sound-effect packets are printed here, and every other packet is
     * dropped; the game sends each packet to the client.
     */
    public void func_147359_a(IPacket<?> packet) {
        String name = player.func_200200_C_().getString();
        if (packet instanceof STitlePacket) {
            STitlePacket title = (STitlePacket) packet;
            if (title.getType() == STitlePacket.Type.TITLE || title.getType() == STitlePacket.Type.SUBTITLE) {
                String kind = title.getType() == STitlePacket.Type.TITLE ? "title" : "subtitle";
                standin.Out.line("[title] " + name + ": " + kind + " " + (title.getText() == null ? "" : title.getText().getString()));
            }
        } else if (packet instanceof SPlaySoundEffectPacket) {
            SPlaySoundEffectPacket sound = (SPlaySoundEffectPacket) packet;
            standin.Out.line("[sound] " + name + ": " + sound.getSound().func_187503_a() + " at "
                    + String.format(Locale.ROOT, "%.1f %.1f %.1f", sound.getX(), sound.getY(), sound.getZ()));
        }
    }

    /** Moves the player (the client follows, as it reads the same player). */
    public void func_147364_a(double x, double y, double z, float yaw, float pitch) {
        if (player.isSleeping()) player.stopSleeping();
        player.func_70012_b(x, y, z, yaw, pitch);
        player.func_213293_j(0, 0, 0);
        player.field_70143_R = 0.0F;
    }
}
