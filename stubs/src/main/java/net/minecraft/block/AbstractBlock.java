// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.block;

import java.util.function.Supplier;
import java.util.function.ToIntFunction;

import net.minecraft.block.material.Material;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.world.World;
import net.minecraftforge.registries.ForgeRegistryEntry;

public abstract class AbstractBlock extends ForgeRegistryEntry<Block> {
    protected final Material material;
    protected final boolean hasCollision;
    protected final boolean canOcclude;
    protected final boolean fullCube;
    protected final SoundType soundType;
    protected final float destroyTime;
    protected final ToIntFunction<BlockState> lightEmission;
    protected final Supplier<? extends TileEntity> tileEntity;

    public AbstractBlock(AbstractBlock.Properties p) {
        this.material = p.material;
        this.hasCollision = p.hasCollision;
        this.canOcclude = p.canOcclude;
        this.fullCube = p.fullCube;
        this.soundType = p.soundType;
        this.destroyTime = p.destroyTime;
        this.lightEmission = p.lightEmission;
        this.tileEntity = p.tileEntity;
    }

    /** use: a player right-clicks the block. */
    public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos, PlayerEntity player, Hand hand,
            BlockRayTraceResult hit) {
        return ActionResultType.PASS;
    }

    public static class Properties {
        private final Material material;
        private boolean hasCollision = true;
        private boolean canOcclude = true;
        private boolean fullCube = true;
        private SoundType soundType = SoundType.field_185851_d;
        private float destroyTime;
        private ToIntFunction<BlockState> lightEmission = s -> 0;
        private Supplier<? extends TileEntity> tileEntity;

        private Properties(Material material) { this.material = material; }

        /** of */
        public static Properties func_200945_a(Material material) { return new Properties(material); }

        /** strength(destroyTime, explosionResistance); a destroy time of -1 means unbreakable (no explosions here). */
        public Properties func_200948_a(float destroyTime, float explosionResistance) {
            // The explosionResistance argument is ignored here; Minecraft stores it and uses it to
            // decide how well the block withstands explosions.
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties strength(float value) { return func_200948_a(value, value); }

        /** lightLevel */
        public Properties func_235838_a_(ToIntFunction<BlockState> light) {
            this.lightEmission = light;
            return this;
        }

        /** sound */
        public Properties func_200947_a(SoundType sound) {
            this.soundType = sound;
            return this;
        }

        /** noOcclusion: light and sight pass (glass, leaves...) */
        public Properties func_226896_b_() {
            this.canOcclude = false;
            return this;
        }

        public Properties noCollission() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        /** Shape smaller than the whole cube (doors, panes, torches, beds...). */
        public Properties notFullCube() {
            this.fullCube = false;
            return this;
        }

        /** Blocks that carry a tile entity (chests, furnaces, signs...). */
        public Properties tileEntity(Supplier<? extends TileEntity> factory) {
            this.tileEntity = factory;
            return this;
        }
    }
}
