// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.common;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.tags.ITag;
import net.minecraft.util.ResourceLocation;

public class Tags {
    private static final String[] COLORS = {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
        "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};

    private Tags() {}

    /** Forge's block tags; a block belongs when its registry name is one of the listed vanilla ids. */
    public static class Blocks {
        public static final ITag<Block> GLASS = tag("glass", "glass", "%s_stained_glass");
        public static final ITag<Block> GLASS_PANES = tag("glass_panes", "glass_pane", "%s_stained_glass_pane");

        private Blocks() {}

        private static ITag<Block> tag(final String name, String plain, String colored) {
            final Set<ResourceLocation> members = new HashSet<>();
            members.add(new ResourceLocation("minecraft", plain));
            for (String c : COLORS) {
                members.add(new ResourceLocation("minecraft", String.format(colored, c)));
            }
            return new ITag<Block>() {
                @Override
                public boolean func_230235_a_(Block block) {
                    return block != null && members.contains(block.getRegistryName());
                }

                @Override
                public String toString() {
                    return "#forge:" + name;
                }
            };
        }
    }
}
