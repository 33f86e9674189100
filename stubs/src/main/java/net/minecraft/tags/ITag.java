// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.tags;

/** A named group of registry entries (block tags). */
public interface ITag<T> {
    /** contains */
    boolean func_230235_a_(T value);
}
