// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.client.entity.player;

import net.minecraft.client.world.ClientWorld;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.MovementInput;
import net.minecraft.util.text.ITextComponent;

import standin.Out;

/** The local player as the client sees it: a copy of the server player's position and look, plus its input. */
public class ClientPlayerEntity extends PlayerEntity {
    public final MovementInput movementInput = new MovementInput();

    public ClientPlayerEntity(ClientWorld world, ServerPlayerEntity source) {
        super(world, source.getScoreboardName());
        followServer(source);
    }

    /** Takes the server player's position, rotation and game state, as the server's updates would bring them. */
    public void followServer(ServerPlayerEntity source) {
        func_70012_b(source.func_226277_ct_(), source.func_226278_cu_(), source.func_226281_cx_(),
                source.field_70177_z, source.field_70125_A);
        field_70759_as = source.field_70759_as;
        field_70761_aq = source.field_70761_aq;
        field_70173_aa = source.field_70173_aa;
    }

    /** Chat and status lines shown to the local player. */
    @Override
    public void func_146105_b(ITextComponent message, boolean actionBar) {
        Out.line("[chat] " + getScoreboardName() + ": " + message.getString());
    }
}
