// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.block;

public abstract class AbstractGlassBlock extends Block {
    protected AbstractGlassBlock(AbstractBlock.Properties properties) { super(properties); }
}
