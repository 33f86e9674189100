// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod and the stand-in host call.
package net.minecraft.server.management;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.world.GameType;

/** A player's game mode. */
public class PlayerInteractionManager {
    /**
     * Starts in SURVIVAL here, unlike the real class, which starts at NOT_SET.
     */
    private GameType gameMode = GameType.SURVIVAL;

    public PlayerInteractionManager(ServerPlayerEntity player) {
    }

    public GameType func_73081_b() {
        return gameMode;
    }

    public void setGameModeForPlayer(GameType mode) {
        this.gameMode = mode;
    }
}
