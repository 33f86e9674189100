/*
 * Item that, when used on a block in a server world, asks LightManager to relight the nearest
 * light within RELIGHT_RADIUS of the clicked position. On success it wears the held stack by one
 * if a player is present, plays the lighter sound at the relit block and returns SUCCESS;
 * otherwise it returns PASS.
 */
package com.draremex.lights;

import com.draremex.registry.ModSounds;
import com.draremex.util.SoundUtil;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemUseContext;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

public class LighterItem extends Item {
    /**
     * Search radius passed to LightManager.relightNearest; raising it lets one use reach lights
     * farther from the clicked block.
     */
    private static final int RELIGHT_RADIUS = 5;

    public LighterItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean func_77636_d(ItemStack stack) {
        // Returns true for every stack, whatever its state.
        return true;
    }

    @Override
    public ActionResultType func_195939_a(ItemUseContext context) {
        World world = context.func_195991_k();
        // Client-side worlds and any world that is not a ServerWorld stop here with PASS, which
        // also makes the cast below valid.
        if (world.field_72995_K || !(world instanceof ServerWorld)) {
            return ActionResultType.PASS;
        }
        ServerWorld serverWorld = (ServerWorld) world;
        BlockPos seed = context.func_195995_a();
        BlockPos relit = LightManager.relightNearest(serverWorld, seed, RELIGHT_RADIUS);
        // A null result means nothing was relit, so there is no wear and no sound, and the method
        // falls through to PASS.
        if (relit != null) {
            PlayerEntity player = context.func_195999_j();
            ItemStack stack = context.func_195996_i();
            // The context's player can be null, and the stack is only worn when one exists.
            if (player != null) {
                Hand hand = context.func_221531_n();
                stack.func_222118_a(1, player, entity -> entity.func_213334_d(hand));
            }
            // The sound plays at the relit block, not at the clicked position.
            SoundUtil.playAt(world, relit, ModSounds.LIGHTER_USE, "lighter_use", SoundCategory.PLAYERS, 0.8f, 1.0f);
            return ActionResultType.SUCCESS;
        }
        return ActionResultType.PASS;
    }
}
