// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.client.event;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.MovementInput;
import net.minecraftforge.eventbus.api.Event;

/** Posted each tick after the player's movement input is read, so listeners may change it. */
public class InputUpdateEvent extends Event {
    private final PlayerEntity player;
    private final MovementInput movementInput;

    public InputUpdateEvent(PlayerEntity player, MovementInput movementInput) {
        this.player = player;
        this.movementInput = movementInput;
    }

    public PlayerEntity getPlayer() {
        return player;
    }

    public MovementInput getMovementInput() {
        return movementInput;
    }
}
