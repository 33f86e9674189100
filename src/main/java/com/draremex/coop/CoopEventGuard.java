/*
 * Tears down every horror effect tied to one player. The four per-player event managers are
 * cleaned up, then the player's major event is ended, or the coop global lock is dropped if the
 * player holds it. Finally, nearby watchers aimed at the player vanish. The UUID overload sends
 * online players through the entity overload. For players who are not online it does the cleanup
 * by UUID alone: it skips watcher despawning and tells HorrorDirector to forget the player
 * instead.
 */
package com.draremex.coop;

import com.draremex.entity.WatcherEntity;
import com.draremex.events.CaveStalkerManager;
import com.draremex.events.FalseChunkFallManager;
import com.draremex.events.HorrorDirector;
import com.draremex.events.PilgrimManager;
import com.draremex.events.WindowNeckLungeManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.world.server.ServerWorld;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Releases all active horror locks and events tied to a player.
 */
public final class CoopEventGuard {

    private static final Logger LOG = LogManager.getLogger("WHISPERS");

    private CoopEventGuard() {}

    /** Clear special events, major locks, and watchers tied to player. */
    public static void releasePlayerEvents(ServerWorld world, ServerPlayerEntity player, String reason) {
        if (world == null || player == null) {
            return;
        }
        // The UUID keys every manager cleanup below and is compared against the coop global lock
        // holder.
        UUID id = player.func_110124_au();
        LOG.info("[WHISPERS] Coop major end event=player_release reason={} player={}",
                reason, player.func_200200_C_().getString());

        WindowNeckLungeManager.cleanup(world, id);
        FalseChunkFallManager.cleanup(world, id);
        PilgrimManager.cleanup(world, id);
        CaveStalkerManager.cleanup(world, id);

        // A recorded per-player major takes priority and is ended through endMajor. The global
        // lock is force-released here only when no per-player major is recorded but the coop lock
        // still names this player, so a lock left without a matching event is still cleared.
        HorrorDirector.MajorEvent active = HorrorDirector.getActiveMajor(id);
        if (active != null) {
            HorrorDirector.endMajor(world, player, active, reason);
        } else if (CoopHorrorDirector.isGlobalMajorActive()
                && id.equals(CoopHorrorDirector.globalActivePlayer())) {
            CoopHorrorDirector.forceReleaseGlobal(world, reason);
        }

        despawnWatchersForPlayer(world, player);
    }

    public static void releasePlayerEvents(ServerWorld world, UUID playerId, String reason) {
        if (world == null || playerId == null) {
            return;
        }
        // An online player is looked up by UUID so the full release path, including watcher
        // despawning, runs for them. Players who are not online fall through to the cleanup below.
        ServerPlayerEntity online = world.func_73046_m().func_184103_al().func_177451_a(playerId);
        if (online != null) {
            releasePlayerEvents(world, online, reason);
            return;
        }
        WindowNeckLungeManager.cleanup(world, playerId);
        FalseChunkFallManager.cleanup(world, playerId);
        PilgrimManager.cleanup(world, playerId);
        CaveStalkerManager.cleanup(world, playerId);
        if (CoopHorrorDirector.isGlobalMajorActive()
                && playerId.equals(CoopHorrorDirector.globalActivePlayer())) {
            CoopHorrorDirector.forceReleaseGlobal(world, reason);
        }
        // With no entity to pass to endMajor, any recorded major state for the player is dropped
        // through forget instead.
        HorrorDirector.forget(playerId);
    }

    /**
     * Searches for WatcherEntity instances in the player's box grown by 128 in each direction.
     * Each one whose target has this player's UUID vanishes, and any that fail the func_70089_S
     * check are skipped.
     */
    private static void despawnWatchersForPlayer(ServerWorld world, ServerPlayerEntity player) {
        List<WatcherEntity> watchers = world.func_217357_a(WatcherEntity.class,
                player.func_174813_aQ().func_186662_g(128.0));
        for (WatcherEntity w : watchers) {
            if (!w.func_70089_S()) {
                continue;
            }
            PlayerEntity target = w.getTargetPlayer();
            if (target != null && target.func_110124_au().equals(player.func_110124_au())) {
                w.vanish();
            }
        }
    }
}
