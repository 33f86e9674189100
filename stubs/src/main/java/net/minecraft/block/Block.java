// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.block;

import javax.annotation.Nullable;

import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.state.StateContainer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IWorldReader;
import net.minecraft.world.World;

public class Block extends AbstractBlock {
    protected final StateContainer<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(AbstractBlock.Properties properties) {
        super(properties);
        StateContainer.Builder<Block, BlockState> builder = new StateContainer.Builder<Block, BlockState>(this);
        func_206840_a(builder);
        this.stateDefinition = builder.build(BlockState::new);
        this.defaultState = stateDefinition.any();
    }

    /** defaultBlockState */
    public final BlockState func_176223_P() { return defaultState; }

    /** registerDefaultState */
    protected final void func_180632_j(BlockState state) { this.defaultState = state; }

    /** createBlockStateDefinition: subclasses add their properties. */
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
    }

    /** setPlacedBy: called after a player (or the host) placed this block. */
    public void func_180633_a(World world, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    public StateContainer<Block, BlockState> getStateDefinition() { return stateDefinition; }

    public SoundType getSoundType() { return soundType; }

    /** Time to break by hand; -1 = unbreakable. */
    public float getDestroyTime() { return destroyTime; }

    public boolean hasTileEntity(BlockState state) { return tileEntity != null; }

    @Nullable
    public TileEntity createTileEntity(BlockState state) { return tileEntity == null ? null : tileEntity.get(); }

    /** Whether the state can stay at pos (torches need support...). */
    public boolean canSurvive(BlockState state, IWorldReader world, BlockPos pos) { return true; }

    /**
     * The world replaced oldState (this block) at pos with newState; two-part blocks keep their other part in step.
     */
    public void onStateReplaced(World world, BlockPos pos, BlockState oldState, BlockState newState) {
    }

    @Override
    public String toString() { return "Block{" + getRegistryName() + "}"; }
}
