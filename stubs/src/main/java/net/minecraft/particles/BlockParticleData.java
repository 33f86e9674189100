// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.particles;

import net.minecraft.block.BlockState;

/** Block-textured particles (break dust) for one block state. */
public class BlockParticleData implements IParticleData {
    private final ParticleType<BlockParticleData> type;
    private final BlockState state;

    public BlockParticleData(ParticleType<BlockParticleData> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    @Override
    public ParticleType<BlockParticleData> getType() { return type; }

    public BlockState getState() { return state; }

    @Override
    public String toString() { return type + " " + state; }
}
