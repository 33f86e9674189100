/*
 * Runs the final-night penalty for players in a world. Each player has a sphere of blocks around
 * them cleared, then takes damage, then receives a second-chance title and chat line. execute
 * reads the radius from config and applies executeForPlayer to each player the world returns.
 * destroyAround does the block work and returns how many blocks it changed. The title and chat
 * senders are public so other code can send them on their own.
 */
package com.draremex.nightsystem;

import com.draremex.config.WhispersConfig;
import com.draremex.debug.WhispersDebug;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.play.server.STitlePacket;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.server.ServerWorld;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Final night: destroys blocks around each player, kills them and sends the second-chance title and chat.
 */
public final class FinalNightHandler {

    private static final Logger LOG = LogManager.getLogger("WHISPERS");

    private FinalNightHandler() {}

    public static void execute(ServerWorld world) {
        int radius = WhispersConfig.SERVER.finalNightDestroyRadius.get();
        int days = WhispersConfig.SERVER.secondChanceDays.get();
        for (ServerPlayerEntity player : world.func_217369_A()) {
            executeForPlayer(world, player, radius, days);
        }
    }

    public static void executeForPlayer(ServerWorld world, ServerPlayerEntity player, int radius, int secondChanceDays) {
        if (player == null) {
            return;
        }
        // The position is read once, so the sphere is centred where the player stood before any
        // block changed.
        BlockPos center = player.func_233580_cy_();
        int destroyed = destroyAround(world, center, radius);
        LOG.info("[WHISPERS] Final night house destroy player={} center=({}, {}, {}) radius={} blocks={}",
                player.func_200200_C_().getString(),
                center.func_177958_n(), center.func_177956_o(), center.func_177952_p(),
                radius, destroyed);
        WhispersDebug.freq("Final night destroy player=" + player.func_200200_C_().getString()
                + " blocks=" + destroyed + " radius=" + radius);

        // Damage of Float.MAX_VALUE is applied only after the blocks are cleared, and the title
        // and chat follow it.
        player.func_70097_a(DamageSource.field_76377_j, Float.MAX_VALUE);
        LOG.info("[WHISPERS] Final night kill player={}", player.func_200200_C_().getString());

        sendSecondChanceTitle(player);
        sendSecondChanceChat(player);
    }

    public static void sendSecondChanceChat(ServerPlayerEntity player) {
        if (player == null) {
            return;
        }
        TranslationTextComponent message = new TranslationTextComponent("message.whispers.second_chance.chat");
        message.func_240699_a_(TextFormatting.DARK_RED);
        player.func_145747_a(message, player.func_110124_au());
    }

    /**
     * A null world or centre, or a radius below 1, returns 0 without touching the world. The
     * radius is capped at 64, so the scan spans at most 129 positions per axis and the squared
     * sums cannot overflow.
     */
    public static int destroyAround(ServerWorld world, BlockPos center, int radius) {
        if (world == null || center == null || radius < 1) {
            return 0;
        }
        int r = Math.min(radius, 64);
        int rSq = r * r;
        int count = 0;
        BlockPos.Mutable mutable = new BlockPos.Mutable();
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    // The squared-distance test keeps a sphere rather than a cube. With r = 2, the
                    // offset (2, 1, 0) gives 5 > 4 and is skipped, while (1, 1, 1) gives 3 and is
                    // kept.
                    if (dx * dx + dy * dy + dz * dz > rSq) {
                        continue;
                    }
                    mutable.func_181079_c(
                            center.func_177958_n() + dx,
                            center.func_177956_o() + dy,
                            center.func_177952_p() + dz
                    );
                    BlockState state = world.func_180495_p(mutable);
                    // Air positions are skipped so they are not counted, and the next check means
                    // two specific block types are never replaced.
                    if (state.isAir(world, mutable)) {
                        continue;
                    }
                    if (state.func_177230_c() == Blocks.field_150357_h || state.func_177230_c() == Blocks.field_180401_cv) {
                        continue;
                    }
                    // Flag 3 applies the change with block updates and client sync. count grows
                    // only when the call reports that the state changed.
                    if (world.func_180501_a(mutable, Blocks.field_150350_a.func_176223_P(), 3)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    public static void sendSecondChanceTitle(ServerPlayerEntity player) {
        // Returns early when player.field_71135_a is null, since all three title packets are sent
        // through it.
        if (player == null || player.field_71135_a == null) {
            return;
        }

        TranslationTextComponent title = new TranslationTextComponent("message.whispers.second_chance.title");
        title.func_240699_a_(TextFormatting.RED);
        TranslationTextComponent subtitle = new TranslationTextComponent("message.whispers.second_chance.subtitle");
        subtitle.func_240699_a_(TextFormatting.DARK_RED);

        // The timing packet goes first, so the title and subtitle that follow use 10, 100 and 20
        // ticks for fade-in, stay and fade-out.
        player.field_71135_a.func_147359_a(new STitlePacket(10, 100, 20));
        player.field_71135_a.func_147359_a(new STitlePacket(STitlePacket.Type.TITLE, title));
        player.field_71135_a.func_147359_a(new STitlePacket(STitlePacket.Type.SUBTITLE, subtitle));

        LOG.info("[WHISPERS] Second-chance title sent player={}", player.func_200200_C_().getString());
    }
}
