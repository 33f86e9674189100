// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.block;

import java.util.function.ToIntFunction;

import net.minecraft.block.material.Material;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.tileentity.ChestTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla blocks the mod names, plus what a test scene needs; each registered as minecraft:<name>. */
public class Blocks {
    public static final Block field_150350_a = reg("air", new Block(air()));                       // AIR
    public static final Block field_201941_jj = reg("cave_air", new Block(air()));                 // CAVE_AIR
    public static final Block field_201940_ji = reg("void_air", new Block(air()));                 // VOID_AIR
    public static final Block field_150348_b = reg("stone", new Block(stone(1.5F)));               // STONE
    public static final Block field_196655_f = reg("polished_diorite", new Block(stone(1.5F)));    // POLISHED_DIORITE
    /**
     * Grass blocks, podzol and mycelium are plain blocks here with no state properties; in
     * Minecraft each of them has a snowy property.
     */
    public static final Block field_196658_i = reg("grass_block", new Block(of(Material.GRASS, 0.6F, SoundType.GRASS))); // GRASS_BLOCK
    public static final Block field_150346_d = reg("dirt", new Block(of(Material.DIRT, 0.5F, SoundType.GRAVEL)));        // DIRT
    public static final Block field_196660_k = reg("coarse_dirt", new Block(of(Material.DIRT, 0.5F, SoundType.GRAVEL))); // COARSE_DIRT
    public static final Block field_196661_l = reg("podzol", new Block(of(Material.DIRT, 0.5F, SoundType.GRAVEL)));      // PODZOL
    public static final Block field_150347_e = reg("cobblestone", new Block(stone(2.0F)));         // COBBLESTONE
    public static final Block field_150357_h = reg("bedrock", new Block(stone(-1.0F)));            // BEDROCK
    /**
     * Water and lava are plain blocks here with no level property. In Minecraft both are fluid
     * blocks whose states carry a fluid level.
     */
    public static final Block field_150355_j = reg("water", new Block(AbstractBlock.Properties.func_200945_a(Material.WATER)
            .noCollission().strength(100.0F)));                                                     // WATER
    public static final Block field_150353_l = reg("lava", new Block(AbstractBlock.Properties.func_200945_a(Material.LAVA)
            .noCollission().strength(100.0F).func_235838_a_(s -> 15)));                             // LAVA
    public static final Block field_150354_m = reg("sand", new Block(of(Material.SAND, 0.5F, SoundType.SAND)));     // SAND
    public static final Block field_196611_F = reg("red_sand", new Block(of(Material.SAND, 0.5F, SoundType.SAND))); // RED_SAND
    public static final Block field_150351_n = reg("gravel", new Block(of(Material.SAND, 0.6F, SoundType.GRAVEL))); // GRAVEL
    public static final Block OAK_LOG = reg("oak_log", new Block(wood(2.0F)));
    public static final Block OAK_PLANKS = reg("oak_planks", new Block(wood(2.0F)));
    /**
     * Leaves here have no distance or persistent property, the two properties Minecraft's leaves
     * use for decay.
     */
    public static final Block OAK_LEAVES = reg("oak_leaves", new Block(of(Material.LEAVES, 0.2F, SoundType.GRASS).func_226896_b_()));
    public static final Block field_150359_w = reg("glass", new GlassBlock(glass()));                      // GLASS
    public static final Block field_196807_gj = reg("white_stained_glass", new GlassBlock(glass()));       // WHITE_STAINED_GLASS
    public static final Block GLASS_PANE = reg("glass_pane", new PaneBlock(glass().notFullCube()));
    public static final Block field_150478_aa = reg("torch", new TorchBlock(torch(14)));                  // TORCH
    public static final Block field_196591_bQ = reg("wall_torch", new WallTorchBlock(torch(14)));         // WALL_TORCH
    /**
     * Chests here are built as HorizontalBlock. Minecraft's chest also has a type property for
     * double chests and a waterlogged property.
     */
    public static final Block field_150486_ae = reg("chest", new HorizontalBlock(wood(2.5F).notFullCube()
            .tileEntity(ChestTileEntity::new)));                                                    // CHEST
    public static final Block field_150462_ai = reg("crafting_table", new Block(wood(2.5F)));      // CRAFTING_TABLE
    public static final Block field_150460_al = reg("furnace", new AbstractFurnaceBlock(furnace())); // FURNACE
    public static final Block OAK_SIGN = reg("oak_sign", new StandingSignBlock(wood(1.0F).noCollission().notFullCube()
            .tileEntity(TileEntity::new)));
    public static final Block OAK_DOOR = reg("oak_door", new DoorBlock(wood(3.0F).notFullCube().func_226896_b_()));
    public static final Block OAK_WALL_SIGN = reg("oak_wall_sign", new WallSignBlock(wood(1.0F).noCollission().notFullCube()
            .tileEntity(TileEntity::new)));
    public static final Block field_150429_aA = reg("redstone_torch", new RedstoneTorchBlock(torchLit(7)));        // REDSTONE_TORCH
    public static final Block field_196677_cy = reg("redstone_wall_torch", new RedstoneWallTorchBlock(torchLit(7))); // REDSTONE_WALL_TORCH
    public static final Block field_196604_cC = reg("snow_block", new Block(of(Material.SNOW, 0.2F, SoundType.SNOW))); // SNOW_BLOCK
    public static final Block field_150435_aG = reg("clay", new Block(of(Material.CLAY, 0.6F, SoundType.GRAVEL)));    // CLAY
    public static final Block field_150424_aL = reg("netherrack", new Block(stone(0.4F)));         // NETHERRACK
    public static final Block field_150378_br = reg("end_portal_frame", new Block(stone(-1.0F).func_235838_a_(s -> 1))); // END_PORTAL_FRAME
    public static final Block field_150379_bu = reg("redstone_lamp", new RedstoneLampBlock(AbstractBlock.Properties
            .func_200945_a(Material.BUILDABLE_GLASS).strength(0.3F).func_200947_a(SoundType.GLASS).func_235838_a_(lit(15)))); // REDSTONE_LAMP
    public static final Block field_150447_bR = reg("trapped_chest", new HorizontalBlock(wood(2.5F).notFullCube()
            .tileEntity(ChestTileEntity::new)));                                                    // TRAPPED_CHEST
    public static final Block OAK_TRAPDOOR = reg("oak_trapdoor", new TrapDoorBlock(wood(3.0F).notFullCube().func_226896_b_()));
    public static final Block field_150391_bh = reg("mycelium", new Block(of(Material.GRASS, 0.6F, SoundType.GRASS))); // MYCELIUM
    public static final Block OAK_FENCE_GATE = reg("oak_fence_gate", new FenceGateBlock(wood(2.0F).notFullCube().func_226896_b_()));
    /**
     * stone() gives blast resistance 6.0 for any breakable strength, so obsidian and crying
     * obsidian resist explosions like stone here. In Minecraft both have a resistance of 1200.
     */
    public static final Block field_150343_Z = reg("obsidian", new Block(stone(50.0F)));           // OBSIDIAN
    /**
     * Command blocks are plain blocks here. Minecraft's command blocks have facing and conditional
     * properties.
     */
    public static final Block field_150483_bI = reg("command_block", new Block(command()));        // COMMAND_BLOCK
    public static final Block field_180401_cv = reg("barrier", new Block(stone(-1.0F).func_226896_b_())); // BARRIER
    public static final Block field_180398_cJ = reg("sea_lantern", new Block(AbstractBlock.Properties
            .func_200945_a(Material.field_151592_s).strength(0.3F).func_200947_a(SoundType.GLASS).func_235838_a_(s -> 15))); // SEA_LANTERN
    public static final Block RED_BED = reg("red_bed", new BedBlock(of(Material.WOOL, 0.2F, SoundType.WOOD).notFullCube()
            .func_226896_b_().tileEntity(TileEntity::new)));
    public static final Block field_185774_da = reg("grass_path", new Block(of(Material.DIRT, 0.65F, SoundType.GRASS))); // GRASS_PATH
    public static final Block field_185776_dc = reg("repeating_command_block", new Block(command())); // REPEATING_COMMAND_BLOCK
    public static final Block field_185777_dd = reg("chain_command_block", new Block(command()));   // CHAIN_COMMAND_BLOCK
    public static final Block field_196817_hS = reg("red_nether_bricks", new Block(stone(2.0F)));  // RED_NETHER_BRICKS
    /**
     * Minecraft's barrel can also face up or down and has an open property. Here it is a
     * HorizontalBlock with a chest tile entity.
     */
    public static final Block field_222422_lK = reg("barrel", new HorizontalBlock(wood(2.5F)
            .tileEntity(ChestTileEntity::new)));                                                    // BARREL
    public static final Block field_222423_lL = reg("smoker", new AbstractFurnaceBlock(furnace())); // SMOKER
    public static final Block field_222424_lM = reg("blast_furnace", new AbstractFurnaceBlock(furnace())); // BLAST_FURNACE
    public static final Block field_222432_lU = reg("lantern", new LanternBlock(lantern(15)));     // LANTERN
    public static final Block field_222433_lV = reg("campfire", new CampfireBlock(campfire(15)));  // CAMPFIRE
    public static final Block field_235339_cQ_ = reg("soul_torch", new TorchBlock(torch(10)));     // SOUL_TORCH
    public static final Block field_235340_cR_ = reg("soul_wall_torch", new WallTorchBlock(torch(10))); // SOUL_WALL_TORCH
    public static final Block field_235366_md_ = reg("soul_lantern", new LanternBlock(lantern(10))); // SOUL_LANTERN
    public static final Block field_235367_mf_ = reg("soul_campfire", new CampfireBlock(campfire(10))); // SOUL_CAMPFIRE
    public static final Block field_235399_ni_ = reg("crying_obsidian", new Block(stone(50.0F).func_235838_a_(s -> 10))); // CRYING_OBSIDIAN
    public static final Block field_235406_np_ = reg("blackstone", new Block(stone(1.5F)));        // BLACKSTONE
    public static final Block field_235411_nu_ = reg("polished_blackstone_bricks", new Block(stone(1.5F)));         // POLISHED_BLACKSTONE_BRICKS
    public static final Block field_235412_nv_ = reg("cracked_polished_blackstone_bricks", new Block(stone(1.5F))); // CRACKED_POLISHED_BLACKSTONE_BRICKS
    public static final Block field_235413_nw_ = reg("chiseled_polished_blackstone", new Block(stone(1.5F)));       // CHISELED_POLISHED_BLACKSTONE

    private static Block reg(String name, Block block) {
        block.setRegistryName(new ResourceLocation("minecraft", name));
        ForgeRegistries.BLOCKS.register(block);
        return block;
    }

    private static AbstractBlock.Properties of(Material m, float strength, SoundType sound) {
        return AbstractBlock.Properties.func_200945_a(m).strength(strength).func_200947_a(sound);
    }

    private static AbstractBlock.Properties air() {
        return AbstractBlock.Properties.func_200945_a(Material.AIR).noCollission();
    }

    private static AbstractBlock.Properties stone(float strength) {
        return AbstractBlock.Properties.func_200945_a(Material.field_151576_e)
                .func_200948_a(strength, strength < 0 ? 3600000.0F : 6.0F).func_200947_a(SoundType.field_185851_d);
    }

    private static AbstractBlock.Properties wood(float strength) { return of(Material.WOOD, strength, SoundType.WOOD); }

    private static AbstractBlock.Properties glass() { return of(Material.field_151592_s, 0.3F, SoundType.GLASS).func_226896_b_(); }

    private static ToIntFunction<BlockState> lit(int level) {
        return s -> s.func_177229_b(BlockStateProperties.field_208190_q) ? level : 0;
    }

    private static AbstractBlock.Properties torch(int light) {
        return of(Material.DECORATION, 0.0F, SoundType.WOOD).noCollission().notFullCube().func_235838_a_(s -> light);
    }

    private static AbstractBlock.Properties torchLit(int light) {
        return of(Material.DECORATION, 0.0F, SoundType.WOOD).noCollission().notFullCube().func_235838_a_(lit(light));
    }

    private static AbstractBlock.Properties lantern(int light) {
        return of(Material.METAL, 3.5F, SoundType.LANTERN).notFullCube().func_226896_b_().func_235838_a_(s -> light);
    }

    private static AbstractBlock.Properties campfire(int light) {
        return of(Material.WOOD, 2.0F, SoundType.WOOD).notFullCube().func_226896_b_().func_235838_a_(lit(light))
                .tileEntity(TileEntity::new);
    }

    /**
     * Furnaces, smokers and blast furnaces get a plain TileEntity here, not Minecraft's furnace
     * tile entities.
     */
    private static AbstractBlock.Properties furnace() {
        return stone(3.5F).func_235838_a_(lit(13)).tileEntity(TileEntity::new);
    }

    private static AbstractBlock.Properties command() {
        return of(Material.METAL, -1.0F, SoundType.METAL).tileEntity(TileEntity::new);
    }
}
