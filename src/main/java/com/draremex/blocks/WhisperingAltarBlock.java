/*
 * Builds a fixed shrine around this block when it is placed and reacts to right-clicks according
 * to the held item. Placement lays a five by five floor below the block, four corner pillars and
 * four pieces around the centre. When the placer is a ServerPlayerEntity, placement also records
 * the altar with EndgameManager. The artifact hands off to EndgameManager, and any other item
 * except the accepted offering calls down lightning. The offering lights the structure on first
 * use and gives a map every time. World changes go through placeStructureBlock, on a ServerWorld
 * only.
 */
package com.draremex.blocks;

import com.draremex.endgame.EndgameManager;
import com.draremex.registry.ModItems;

import javax.annotation.Nullable;

import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.block.RedstoneLampBlock;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.effect.LightningBoltEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

public class WhisperingAltarBlock extends Block {
    /**
     * Starts false in the default state and is set true by the first accepted offering; it gates
     * only the one-time lighting of the structure, not the map reward.
     */
    public static final BooleanProperty ACTIVATED = BooleanProperty.func_177716_a("activated");

    public WhisperingAltarBlock(AbstractBlock.Properties properties) {
        super(properties);
        func_180632_j(this.func_176223_P().func_206870_a(ACTIVATED, false));
    }

    @Override
    public void func_180633_a(World world, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.func_180633_a(world, pos, state, placer, stack);
        // Structure building is limited to a ServerWorld; placements by anything other than a
        // ServerPlayerEntity still build the structure but are not recorded.
        if (!world.field_72995_K && world instanceof ServerWorld) {
            buildAltarStructure((ServerWorld) world, pos);
            if (placer instanceof ServerPlayerEntity) {
                EndgameManager.rememberAltar((ServerWorld) world, (ServerPlayerEntity) placer, pos);
            }
        }
    }

    @Override
    public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos, PlayerEntity player, Hand hand, BlockRayTraceResult hit) {
        ItemStack held = player.func_184586_b(hand);
        // Checked before the offering test, so the artifact is never punished as a wrong offering;
        // SUCCESS is returned on both sides, with the endgame start only on the server.
        if (held.func_77973_b() == ModItems.WATCHER_ARTIFACT.get()) {
            if (!world.field_72995_K && world instanceof ServerWorld && player instanceof ServerPlayerEntity) {
                EndgameManager.startFromAltar((ServerWorld) world, (ServerPlayerEntity) player, pos);
            }
            return ActionResultType.SUCCESS;
        }
        // Any other stack, an empty hand included, takes this branch.
        if (held.func_77973_b() != Items.field_151137_ax) {
            if (!world.field_72995_K && world instanceof ServerWorld) {
                punishWrongOffering((ServerWorld) world, player, pos);
            }
            return ActionResultType.SUCCESS;
        }
        // From here on the held item is the accepted offering; the client stops here and leaves
        // all changes to the server.
        if (world.field_72995_K) {
            return ActionResultType.SUCCESS;
        }
        if (!state.func_177229_b(ACTIVATED)) {
            // Setting ACTIVATED before lighting the structure means a later offering skips
            // activateStructure.
            world.func_180501_a(pos, state.func_206870_a(ACTIVATED, true), 3);
            activateStructure((ServerWorld) world, pos);
        }
        ServerWorld serverWorld = (ServerWorld) world;
        if (!(player instanceof ServerPlayerEntity)) {
            return ActionResultType.SUCCESS;
        }
        // A map is made on every accepted offering, whether or not the altar was already active;
        // one item is taken unless player.func_184812_l_() returns true.
        ItemStack map = EndgameManager.createArtifactMap(serverWorld, (ServerPlayerEntity) player, pos);
        if (!player.func_184812_l_()) {
            held.func_190918_g(1);
        }
        // When adding the map to the inventory fails, it goes to player.func_71019_a instead.
        if (!player.field_71071_by.func_70441_a(map)) {
            player.func_71019_a(map, false);
        }
        world.func_184133_a(null, pos, SoundEvents.field_190021_aL, SoundCategory.BLOCKS, 0.8F, 0.75F);
        if (player instanceof ServerPlayerEntity) {
            ((ServerPlayerEntity) player).func_145747_a(
                    new StringTextComponent("The altar marks a place that does not want to be found.")
                            .func_240699_a_(TextFormatting.DARK_PURPLE),
                    player.func_110124_au()
            );
        }
        return ActionResultType.SUCCESS;
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        // Registering ACTIVATED here is what lets the constructor and the use handler put it on
        // this block's states.
        builder.func_206894_a(ACTIVATED);
    }

    private static void punishWrongOffering(ServerWorld world, PlayerEntity player, BlockPos altarPos) {
        // The bolt goes at the player's position, not the altar's, while the sound plays at the
        // altar; a null entity just skips the bolt.
        LightningBoltEntity lightning = EntityType.field_200728_aG.func_200721_a(world);
        if (lightning != null) {
            lightning.func_233576_c_(Vector3d.func_237492_c_(player.func_233580_cy_()));
            world.func_217376_c(lightning);
        }
        world.func_184133_a(null, altarPos, SoundEvents.field_187754_de, SoundCategory.WEATHER, 1.0F, 0.8F);
        if (player instanceof ServerPlayerEntity) {
            ((ServerPlayerEntity) player).func_145747_a(
                    new StringTextComponent("Wrong offering. The altar demands redstone dust.")
                            .func_240699_a_(TextFormatting.RED),
                    player.func_110124_au()
            );
        }
    }

    private static void buildAltarStructure(ServerWorld world, BlockPos center) {
        // floorCenter is one block below the altar, so the loop covers offsets -2..2 on both axes,
        // 25 tiles.
        BlockPos floorCenter = center.func_177977_b();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                placeStructureBlock(world, floorCenter.func_177982_a(dx, 0, dz), floorState(dx, dz, false));
            }
        }
        // Same position as the loop's centre tile, so this overwrites that tile.
        placeStructureBlock(world, center.func_177977_b(), Blocks.field_150343_Z.func_176223_P());
        // Pillars stand over the floor corners, starting at the altar's own height.
        buildPillar(world, center.func_177982_a(-2, 0, -2));
        buildPillar(world, center.func_177982_a(2, 0, -2));
        buildPillar(world, center.func_177982_a(-2, 0, 2));
        buildPillar(world, center.func_177982_a(2, 0, 2));
        // These four positions are the ones activateStructure later replaces with lit lamps.
        placeStructureBlock(world, center.func_177978_c(), Blocks.field_235399_ni_.func_176223_P());
        placeStructureBlock(world, center.func_177968_d(), Blocks.field_235399_ni_.func_176223_P());
        placeStructureBlock(world, center.func_177974_f(), Blocks.field_235399_ni_.func_176223_P());
        placeStructureBlock(world, center.func_177976_e(), Blocks.field_235399_ni_.func_176223_P());
        world.func_184133_a(null, center, SoundEvents.field_190021_aL, SoundCategory.BLOCKS, 0.7F, 0.55F);
    }

    private static void activateStructure(ServerWorld world, BlockPos center) {
        BlockState lamp = Blocks.field_150379_bu.func_176223_P().func_206870_a(RedstoneLampBlock.field_196502_a, true);
        placeStructureBlock(world, center.func_177978_c(), lamp);
        placeStructureBlock(world, center.func_177968_d(), lamp);
        placeStructureBlock(world, center.func_177974_f(), lamp);
        placeStructureBlock(world, center.func_177976_e(), lamp);
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // The test picks eight tiles: (±2,0), (0,±2) and (±1,±1); each lies on an axis or
                // diagonal, so floorState returns the active variant for all of them.
                if (Math.abs(dx) + Math.abs(dz) == 2) {
                    placeStructureBlock(world, center.func_177977_b().func_177982_a(dx, 0, dz), floorState(dx, dz, true));
                }
            }
        }
        world.func_184133_a(null, center, SoundEvents.field_232817_mr_, SoundCategory.BLOCKS, 0.9F, 0.65F);
    }

    private static void buildPillar(ServerWorld world, BlockPos base) {
        placeStructureBlock(world, base, Blocks.field_235413_nw_.func_176223_P());
        placeStructureBlock(world, base.func_177984_a(), Blocks.field_235411_nu_.func_176223_P());
        placeStructureBlock(world, base.func_177981_b(2), Blocks.field_235399_ni_.func_176223_P());
        placeStructureBlock(world, base.func_177981_b(3), Blocks.field_235366_md_.func_176223_P());
    }

    private static BlockState floorState(int dx, int dz, boolean active) {
        // Corners win first, e.g. (2,-2); then diagonals and axes such as (1,1) or (0,-2) switch
        // with active; the rest, such as (1,2), use the last block.
        if (Math.abs(dx) == 2 && Math.abs(dz) == 2) {
            return Blocks.field_235413_nw_.func_176223_P();
        }
        if (Math.abs(dx) == Math.abs(dz) || dx == 0 || dz == 0) {
            return active ? Blocks.field_196817_hS.func_176223_P() : Blocks.field_235411_nu_.func_176223_P();
        }
        return Blocks.field_196655_f.func_176223_P();
    }

    // Never overwrite blocks that carry a tile entity (chests, etc.)
    private static void placeStructureBlock(ServerWorld world, BlockPos pos, BlockState state) {
        // A skipped position keeps its block and the callers are not told, so ACTIVATED can be
        // true with some lamps missing.
        if (world.func_175625_s(pos) != null) {
            return;
        }
        world.func_180501_a(pos, state, 3);
    }
}
