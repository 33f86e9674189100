/*
 * Registers the mod's three items in the whispers namespace and defines one ItemGroup that they
 * all join. The group's overridden method returns a lighter stack.
 */
package com.draremex.registry;

import com.draremex.items.WatcherArtifactItem;
import com.draremex.lights.LighterItem;

import net.minecraft.item.BlockItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemGroup;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class ModItems {

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "whispers");

    public static final ItemGroup GROUP = new ItemGroup("whispers") {
        @Override
        public ItemStack func_78016_d() {
            // LIGHTER is read only when this method runs, after class init has assigned it. The
            // reference to a field declared further down therefore does not see null.
            return new ItemStack(LIGHTER.get());
        }
    };

    public static final RegistryObject<Item> LIGHTER = ITEMS.register("lighter",
            () -> new LighterItem(new Item.Properties().func_200916_a(GROUP).func_200918_c(64)));

    /**
     * This supplier reads the block holder, so the whispering_focus block must be registered
     * before this item is built.
     */
    public static final RegistryObject<Item> WHISPERING_FOCUS = ITEMS.register("whispering_focus",
            () -> new BlockItem(ModBlocks.WHISPERING_FOCUS.get(),
                    new Item.Properties().func_200916_a(GROUP).func_200917_a(1)));

    public static final RegistryObject<Item> WATCHER_ARTIFACT = ITEMS.register("watcher_artifact",
            () -> new WatcherArtifactItem(new Item.Properties().func_200916_a(GROUP).func_200917_a(1)));

    private ModItems() {}
}
