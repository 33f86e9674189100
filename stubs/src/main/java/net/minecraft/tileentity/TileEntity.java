// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.tileentity;

/** Extra data a block carries at one position (chest contents...). */
public class TileEntity {
    /**
     * Concrete and argument-free here, unlike the real TileEntity, which is abstract and takes its
     * TileEntityType.
     */
    public TileEntity() {}
}
