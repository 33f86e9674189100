// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.tileentity;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** Extra data a block carries at one position (chest contents...). */
public class TileEntity {
    protected World level;
    protected BlockPos worldPosition = BlockPos.field_177992_a;

    public TileEntity() {}

    /** Called by the world when the tile entity is placed. */
    public void setLevelAndPosition(World world, BlockPos pos) {
        this.level = world;
        this.worldPosition = pos;
    }
}
