// Stand-in for Minecraft 1.16.5 (not the real code): the player's game-mode abilities.
package net.minecraft.entity.player;

public class PlayerAbilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
}
