// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod and the stand-in host call.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.resources.DataPackRegistries;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.RegistryKey;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

/** The integrated/dedicated server: its worlds, players, commands and the tick. */
public class MinecraftServer {
    private final Map<RegistryKey<World>, ServerWorld> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final DataPackRegistries dataPackRegistries = new DataPackRegistries();

    public void addLevel(RegistryKey<World> key, ServerWorld world) {
        levels.put(key, world);
    }

    public ServerWorld func_241755_D_() {
        return levels.get(World.field_234918_g_);
    }

    public ServerWorld func_71218_a(RegistryKey<World> key) {
        return levels.get(key);
    }

    public Iterable<ServerWorld> getAllLevels() {
        return levels.values();
    }

    public PlayerList func_184103_al() {
        return playerList;
    }

    public DataPackRegistries getDataPackRegistries() {
        return dataPackRegistries;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console's command source: operator level 4, no entity, at the overworld spawn. */
    public CommandSource createCommandSourceStack() {
        // The position is fixed here; the game uses the overworld's shared spawn position.
        return new CommandSource(this, func_241755_D_(), null, new Vector3d(0.5, 64, 0.5), 4);
    }

    /** One server tick (1/20 s): tick events, every world, player tick events. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerWorld world : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, world));
            world.tickWorld();
            MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, world));
        }
        // Each player's start and end tick events are posted back to back here, with no player
        // update between them; in the game they wrap the player's own tick.
        for (ServerPlayerEntity player : playerList.getPlayers()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }
}
