/*
 * An item whose use records the artifact as claimed for the using player through EndgameManager.
 * It then messages that player, in dark purple, the text returned by EndgameManager.returnPrompt.
 * markArtifactClaimed runs before returnPrompt. The use result wraps the held stack, and this
 * happens whether or not the server branch ran.
 */
package com.draremex.items;

import com.draremex.endgame.EndgameManager;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.Hand;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

public class WatcherArtifactItem extends Item {

    public WatcherArtifactItem(Properties properties) {
        super(properties);
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, PlayerEntity player, Hand hand) {
        ItemStack stack = player.func_184586_b(hand);

        // All three conditions must hold, and the two instanceof checks make the casts below
        // valid. Any other world or player type skips the claim and the message, but the stack is
        // still returned.
        if (!world.field_72995_K && player instanceof ServerPlayerEntity && world instanceof ServerWorld) {
            EndgameManager.markArtifactClaimed((ServerWorld) world, (ServerPlayerEntity) player);
            player.func_145747_a(new StringTextComponent(
                    EndgameManager.returnPrompt((ServerWorld) world, (ServerPlayerEntity) player))
                    .func_240699_a_(TextFormatting.DARK_PURPLE), player.func_110124_au());
        }

        return ActionResult.func_226248_a_(stack);
    }

    /**
     * Returns true for every stack, with no condition on its contents.
     */
    @Override
    public boolean func_77636_d(ItemStack stack) {
        return true;
    }
}
