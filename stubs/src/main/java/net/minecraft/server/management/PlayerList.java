// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod and the stand-in host call.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.block.BedBlock;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import standin.Host;
import standin.Out;

/** The players on the server: joining, leaving, operators, respawn after death. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayerEntity> players = new ArrayList<>();
    private final Set<String> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayerEntity> getPlayers() {
        // Returns a copy here, so changes to it do not reach the player list; the game hands back
        // its own list.
        return new ArrayList<>(players);
    }

    @Nullable
    public ServerPlayerEntity getPlayerByName(String name) {
        for (ServerPlayerEntity p : players) {
            if (p.func_200200_C_().getString().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    @Nullable
    public ServerPlayerEntity func_177451_a(UUID id) {
        for (ServerPlayerEntity p : players) {
            if (p.func_110124_au().equals(id)) {
                return p;
            }
        }
        return null;
    }

    public void op(String name) {
        ops.add(name.toLowerCase(Locale.ROOT));
    }

    /** Returns false when the player was not an operator. */
    public boolean deop(String name) {
        return ops.remove(name.toLowerCase(Locale.ROOT));
    }

    /** Operators have level 4, everybody else 0. */
    public int getPermissionLevel(ServerPlayerEntity player) {
        // Every operator gets level 4 here; the game keeps a level for each operator entry.
        return ops.contains(player.func_200200_C_().getString().toLowerCase(Locale.ROOT)) ? 4 : 0;
    }

    /** A player logs in at the given spot. */
    public ServerPlayerEntity join(String name, ServerWorld world, double x, double y, double z) {
        ServerPlayerEntity player = new ServerPlayerEntity(server, world, name);
        player.func_70012_b(x, y, z, 0.0F, 0.0F);
        players.add(player);
        world.addPlayer(player);
        Out.line("[host] " + name + " joined the game");
        Host.connect(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void leave(ServerPlayerEntity player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.func_71121_q().removePlayer(player);
        Host.disconnect(player);
        Out.line("[host] " + player.func_200200_C_().getString() + " left the game");
    }

    /** A dead player clicks Respawn: a new player object comes back at its bed or the world spawn. */
    public void respawn(ServerPlayerEntity old) {
        ServerWorld world = server.func_241755_D_();
        old.func_71121_q().removePlayer(old);
        ServerPlayerEntity fresh = new ServerPlayerEntity(server, world, old.func_200200_C_().getString());
        fresh.copyFrom(old, true);
        BlockPos bed = old.getRespawnPosition();
        // Always the overworld, standing on top of the bed here; the game uses the player's
        // respawn dimension and looks for a free spot beside the bed.
        BlockPos spawn = bed != null && world.func_180495_p(bed).func_177230_c() instanceof BedBlock
                ? bed.func_177984_a() : world.func_241135_u_();
        fresh.func_70012_b(spawn.func_177958_n() + 0.5, spawn.func_177956_o(), spawn.func_177952_p() + 0.5, 0.0F, 0.0F);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, true));
        players.set(players.indexOf(old), fresh);
        world.addPlayer(fresh);
        Host.playerReplaced(fresh);
        Out.line("[host] " + fresh.func_200200_C_().getString() + " respawned at " + String.format(Locale.ROOT, "%.1f %.1f %.1f",
                fresh.func_226277_ct_(), fresh.func_226278_cu_(), fresh.func_226281_cx_()));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, false));
    }
}
