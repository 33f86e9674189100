// Stand-in for Minecraft 1.16.5 (not the real code): the items the whispers mod names, plus what a test scene needs.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.block.Blocks;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    /**
     * Unlike Minecraft, redstone here places no redstone wire and the written book is a plain
     * Item, not a WrittenBookItem.
     */
    public static final Item field_151137_ax = register("redstone", new Item(new Item.Properties()));
    public static final Item field_151164_bB = register("written_book", new Item(new Item.Properties().func_200917_a(16)));
    public static final Item FILLED_MAP = register("filled_map", new FilledMapItem(new Item.Properties()));
    public static final Item FLINT = register("flint", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item BREAD = register("bread", new Item(new Item.Properties().food()));
    public static final Item TORCH = block("torch", Blocks.field_150478_aa);
    public static final Item OAK_DOOR = block("oak_door", Blocks.OAK_DOOR);
    public static final Item OAK_TRAPDOOR = block("oak_trapdoor", Blocks.OAK_TRAPDOOR);
    public static final Item RED_BED = block("red_bed", Blocks.RED_BED);
    public static final Item OAK_LOG = block("oak_log", Blocks.OAK_LOG);
    public static final Item OAK_LEAVES = block("oak_leaves", Blocks.OAK_LEAVES);
    public static final Item OAK_PLANKS = block("oak_planks", Blocks.OAK_PLANKS);
    public static final Item GLASS_PANE = block("glass_pane", Blocks.GLASS_PANE);
    public static final Item GLASS = block("glass", Blocks.field_150359_w);
    public static final Item STONE = block("stone", Blocks.field_150348_b);
    public static final Item DIRT = block("dirt", Blocks.field_150346_d);
    public static final Item COBBLESTONE = block("cobblestone", Blocks.field_150347_e);
    public static final Item CHEST = block("chest", Blocks.field_150486_ae);
    public static final Item CRAFTING_TABLE = block("crafting_table", Blocks.field_150462_ai);
    public static final Item FURNACE = block("furnace", Blocks.field_150460_al);
    public static final Item BARREL = block("barrel", Blocks.field_222422_lK);
    public static final Item LANTERN = block("lantern", Blocks.field_222432_lU);
    public static final Item REDSTONE_LAMP = block("redstone_lamp", Blocks.field_150379_bu);

    private Items() {}

    /**
     * Torches, doors and beds get a plain BlockItem here, unlike their own item classes in
     * Minecraft.
     */
    private static Item block(String name, Block block) {
        return register(name, new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        item.setRegistryName(new ResourceLocation("minecraft", name));
        ForgeRegistries.ITEMS.register(item);
        return item;
    }
}
