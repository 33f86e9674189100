/*
 * Gives each player the starter guide once, on login. Whether a player has received it is tracked
 * by UUID in StarterGuideSavedData, so it is not given again on later logins.
 */
package com.draremex.story;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.server.ServerWorld;

public final class StarterGuideGiver {
    private StarterGuideGiver() {}

    public static void onLogin(ServerWorld world, ServerPlayerEntity player) {
        StarterGuideSavedData guides = StarterGuideSavedData.get(world);
        if (guides.hasGiven(player.func_110124_au())) return;

        giveBook(player);
        // The player is marked only after the book has been given, whether it went into the
        // inventory or was dropped.
        guides.markGiven(player.func_110124_au());
        player.func_145747_a(new StringTextComponent("A book was left for you: The Seven Nights.")
                .func_240699_a_(TextFormatting.DARK_RED), player.func_110124_au());
    }

    /**
     * giveBook itself does no tracking, so calling it directly hands out another copy.
     */
    public static void giveBook(ServerPlayerEntity player) {
        ItemStack book = StarterGuideBook.create();
        // The book goes into the inventory if there is room. If adding fails, the book is dropped
        // into the world at the player instead.
        if (!player.field_71071_by.func_70441_a(book)) {
            player.func_71019_a(book, false);
        }
    }
}
