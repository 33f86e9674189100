// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.tags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.block.Block;
import net.minecraft.util.ResourceLocation;

/**
 * The vanilla block tags the mod tests. Members are listed by block id (the vanilla tag contents, 1.16.5);
 * a block belongs to the tag when its registry name is in the list, so blocks the stand-in does not know are skipped.
 */
public class BlockTags {
    private static final String[] WOODS = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "crimson", "warped"};
    private static final String[] OVERWORLD_WOODS = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak"};
    private static final String[] COLORS = {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
        "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};

    /**
     * Contents are fixed when the class loads. In the game these tags are filled from data packs,
     * which can add blocks or replace the lists, so membership there can differ.
     */
    public static final ITag<Block> field_199898_b = of("planks", each(WOODS, "%s_planks"));
    public static final ITag<Block> field_200031_h = of("logs", join(
        each(OVERWORLD_WOODS, "%s_log"), each(OVERWORLD_WOODS, "%s_wood"),
        each(OVERWORLD_WOODS, "stripped_%s_log"), each(OVERWORLD_WOODS, "stripped_%s_wood"),
        Arrays.asList("crimson_stem", "stripped_crimson_stem", "crimson_hyphae", "stripped_crimson_hyphae",
            "warped_stem", "stripped_warped_stem", "warped_hyphae", "stripped_warped_hyphae")));
    public static final ITag<Block> field_206952_E = of("leaves", each(OVERWORLD_WOODS, "%s_leaves"));
    public static final ITag<Block> field_200152_g = of("wooden_doors", each(WOODS, "%s_door"));
    public static final ITag<Block> field_212186_k = of("wooden_trapdoors", each(WOODS, "%s_trapdoor"));
    public static final ITag<Block> field_219756_j = of("wooden_fences", each(WOODS, "%s_fence"));
    public static final ITag<Block> field_202895_i = of("wooden_slabs", each(WOODS, "%s_slab"));
    public static final ITag<Block> field_232868_aA_ = of("fence_gates", each(WOODS, "%s_fence_gate"));
    public static final ITag<Block> field_219747_F = of("beds", each(COLORS, "%s_bed"));
    public static final ITag<Block> field_242172_aH = of("base_stone_overworld",
        Arrays.asList("stone", "granite", "diorite", "andesite"));

    private BlockTags() {}

    private static List<String> each(String[] names, String pattern) {
        List<String> out = new ArrayList<>();
        for (String n : names) out.add(String.format(pattern, n));
        return out;
    }

    @SafeVarargs
    private static List<String> join(List<String>... lists) {
        List<String> out = new ArrayList<>();
        for (List<String> l : lists) out.addAll(l);
        return out;
    }

    private static ITag<Block> of(String name, List<String> ids) {
        final Set<ResourceLocation> members = new HashSet<>();
        for (String id : ids) members.add(new ResourceLocation("minecraft", id));
        return new ITag<Block>() {
            @Override
            public boolean func_230235_a_(Block block) {
                return block != null && members.contains(block.getRegistryName());
            }

            @Override
            public String toString() { return "#minecraft:" + name; }
        };
    }
}
