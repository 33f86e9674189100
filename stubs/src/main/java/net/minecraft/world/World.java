// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.world;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.particles.IParticleData;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.RegistryKey;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.Heightmap;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * One flat overworld: bedrock at y 0, stone to y 60, dirt, grass at y 63, air above. Blocks are the generator's
 * plus a map of changed positions. Light is computed on demand. A client world shares the same state.
 */
public abstract class World implements IWorld {
    /** OVERWORLD */
    public static final RegistryKey<World> field_234918_g_ =
            RegistryKey.create(new ResourceLocation("minecraft", "dimension"), new ResourceLocation("minecraft", "overworld"));

    public static final int MAX_BUILD_HEIGHT = 256;
    public static final int GROUND_Y = 63;

    /** isClientSide */
    public final boolean field_72995_K;
    /** random */
    public final Random field_73012_v;
    protected final Data data;

    /** Everything a server world and its client view share. */
    protected static class Data {
        public final Map<Long, BlockState> changed = new HashMap<Long, BlockState>();
        public final Map<Long, Integer> columnTop = new HashMap<Long, Integer>();
        public final Map<Long, TileEntity> tiles = new HashMap<Long, TileEntity>();
        public final Set<Long> lightSources = new HashSet<Long>();
        public final List<Entity> entities = new ArrayList<Entity>();
        public final List<ServerPlayerEntity> players = new ArrayList<ServerPlayerEntity>();
        public final Biome biome = new Biome().setRegistryName("minecraft", "plains");
        public long dayTime;
        public long gameTime;
        public boolean raining;
        public boolean thundering;
        /** ticks until the rain (and thunder) stop by themselves; 0 = no limit */
        public int weatherTime;
    }

    protected World(boolean clientSide, @Nullable World shareWith) {
        this.field_72995_K = clientSide;
        this.data = shareWith == null ? new Data() : shareWith.data;
        this.field_73012_v = new Random();
    }

    // ---------------------------------------------------------------- positions

    protected static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) (y & 0xFFF);
    }

    private static long columnKey(int x, int z) {
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }

    private static BlockState generated(int y) {
        if (y < 0 || y >= MAX_BUILD_HEIGHT) return Blocks.field_201940_ji.func_176223_P();
        if (y == 0) return Blocks.field_150357_h.func_176223_P();
        if (y <= 60) return Blocks.field_150348_b.func_176223_P();
        if (y < GROUND_Y) return Blocks.field_150346_d.func_176223_P();
        if (y == GROUND_Y) return Blocks.field_196658_i.func_176223_P();
        return Blocks.field_150350_a.func_176223_P();
    }

    public BlockState getBlockState(int x, int y, int z) {
        if (y < 0 || y >= MAX_BUILD_HEIGHT) return generated(y);
        BlockState s = data.changed.get(key(x, y, z));
        return s != null ? s : generated(y);
    }

    /** getBlockState */
    @Override
    public BlockState func_180495_p(BlockPos pos) {
        return getBlockState(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    /**
     * setBlock. Flags as vanilla: 16 = no shape updates (two-part blocks are then not kept in step); the others
     * (notify, send to clients) have nothing to do here. Returns false when nothing changed.
     */
    public boolean func_180501_a(BlockPos pos, BlockState state, int flags) {
        int x = pos.func_177958_n(), y = pos.func_177956_o(), z = pos.func_177952_p();
        if (y < 0 || y >= MAX_BUILD_HEIGHT) return false;
        BlockState old = getBlockState(x, y, z);
        if (old == state) return false;
        long k = key(x, y, z);
        if (state == generated(y)) data.changed.remove(k);
        else data.changed.put(k, state);
        long ck = columnKey(x, z);
        Integer top = data.columnTop.get(ck);
        if (top == null || top < y) data.columnTop.put(ck, y);
        if (state.getLightEmission() > 0) data.lightSources.add(k);
        else data.lightSources.remove(k);
        BlockPos at = new BlockPos(x, y, z);
        Block newBlock = state.func_177230_c();
        if (old.func_177230_c() != newBlock || !newBlock.hasTileEntity(state)) data.tiles.remove(k);
        if (newBlock.hasTileEntity(state) && !data.tiles.containsKey(k)) {
            TileEntity te = newBlock.createTileEntity(state);
            if (te != null) data.tiles.put(k, te);
        }
        if ((flags & 16) == 0) old.func_177230_c().onStateReplaced(this, at, old, state);
        return true;
    }

    /** setBlockAndUpdate */
    public boolean func_175656_a(BlockPos pos, BlockState state) {
        return func_180501_a(pos, state, 3);
    }

    /** removeBlock */
    public boolean func_217377_a(BlockPos pos, boolean isMoving) {
        // Always sets air. The game puts the block's fluid there instead, so a waterlogged block
        // leaves water behind.
        return func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), 3 | (isMoving ? 64 : 0));
    }

    /** destroyBlock: break sound, optional drop, then air. */
    public boolean func_175655_b(BlockPos pos, boolean drop) {
        BlockState state = func_180495_p(pos);
        if (state.func_196958_f() || state.func_185904_a().func_76224_d()) return false;
        playBlockSound(pos, state.func_177230_c().getSoundType().getBreakSoundId());
        if (drop && !field_72995_K) dropResources(state, pos);
        // Leaves air even where the block held water; the game puts the block's fluid in its
        // place.
        return func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), 3);
    }

    /** What a broken block leaves: its own item, except the few that drop something else or nothing. */
    protected void dropResources(BlockState state, BlockPos pos) {
        Block b = state.func_177230_c();
        Material m = state.func_185904_a();
        // A fixed list takes the place of the game's loot tables, so random drops never happen
        // here. Leaves leave nothing, while in the game they can drop a sapling or a stick.
        if (m == Material.field_151592_s || m == Material.LEAVES || b.getDestroyTime() < 0) return;
        if (b instanceof net.minecraft.block.DoorBlock
                && state.func_177229_b(net.minecraft.block.DoorBlock.HALF) == net.minecraft.state.properties.DoubleBlockHalf.UPPER) return;
        String id = String.valueOf(b.getRegistryName());
        if (b == Blocks.field_150348_b) id = "minecraft:cobblestone";
        else if (b == Blocks.field_196658_i || b == Blocks.field_185774_da || b == Blocks.field_150391_bh) id = "minecraft:dirt";
        else if (b == Blocks.field_196591_bQ) id = "minecraft:torch";
        else if (b == Blocks.field_235340_cR_) id = "minecraft:soul_torch";
        else if (b == Blocks.field_196677_cy) id = "minecraft:redstone_torch";
        else if (b == Blocks.OAK_WALL_SIGN) id = "minecraft:oak_sign";
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) return;
        ItemEntity drop = new ItemEntity(this, pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5,
                new ItemStack(item));
        func_217376_c(drop);
    }

    /** getBlockEntity */
    @Nullable
    @Override
    public TileEntity func_175625_s(BlockPos pos) {
        return data.tiles.get(key(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()));
    }

    /** isEmptyBlock */
    @Override
    public boolean func_175623_d(BlockPos pos) {
        return func_180495_p(pos).func_196958_f();
    }

    /** hasChunkAt: the chunk is loaded (near spawn or near a player, as a server keeps them). */
    public boolean func_175667_e(BlockPos pos) {
        int cx = pos.func_177958_n() >> 4, cz = pos.func_177952_p() >> 4;
        if (Math.abs(cx) <= 10 && Math.abs(cz) <= 10) return true;
        for (ServerPlayerEntity p : data.players) {
            int px = MathHelper.func_76128_c(p.func_226277_ct_()) >> 4, pz = MathHelper.func_76128_c(p.func_226281_cx_()) >> 4;
            if (Math.abs(cx - px) <= 10 && Math.abs(cz - pz) <= 10) return true;
        }
        return false;
    }

    /** isLoaded */
    public boolean func_195588_v(BlockPos pos) {
        return pos.func_177956_o() >= 0 && pos.func_177956_o() < MAX_BUILD_HEIGHT && func_175667_e(pos);
    }

    /** isClientSide */
    @Override
    public boolean func_201670_d() {
        return field_72995_K;
    }

    /** getMaxBuildHeight */
    public int func_217301_I() {
        return MAX_BUILD_HEIGHT;
    }

    /** getHeight */
    @Override
    public int func_201676_a(Heightmap.Type type, int x, int z) {
        Integer top = data.columnTop.get(columnKey(x, z));
        for (int y = Math.max(GROUND_Y, top == null ? 0 : top); y >= 0; y--) {
            BlockState s = getBlockState(x, y, z);
            Material m = s.func_185904_a();
            boolean counts;
            switch (type) {
                case WORLD_SURFACE: counts = !s.func_196958_f(); break;
                case MOTION_BLOCKING: counts = m.func_76230_c() || m.func_76224_d(); break;
                // Every type other than the two named counts as motion-blocking without leaves; in
                // the game OCEAN_FLOOR, for one, skips fluids.
                default: counts = (m.func_76230_c() || m.func_76224_d()) && m != Material.LEAVES; break;
            }
            if (counts) return y + 1;
        }
        return 0;
    }

    /** getBiome: the flat world is plains everywhere. */
    public Biome func_226691_t_(BlockPos pos) {
        return data.biome;
    }

    /** dimension */
    public RegistryKey<World> func_234923_W_() {
        return field_234918_g_;
    }

    // ---------------------------------------------------------------- light

    /** Highest y in the column that stops light, -1 if none. */
    private int highestOpaque(int x, int z) {
        Integer top = data.columnTop.get(columnKey(x, z));
        for (int y = Math.max(GROUND_Y, top == null ? 0 : top); y >= 0; y--) {
            if (!getBlockState(x, y, z).propagatesLight()) return y;
        }
        return -1;
    }

    private int skyLight(int x, int y, int z) {
        if (y >= MAX_BUILD_HEIGHT) return 15;
        if (y < 0) return 0;
        // Only whether a block passes light counts here. In the game, partly opaque blocks such as
        // water and leaves also lower the level as light passes through them.
        if (!getBlockState(x, y, z).propagatesLight()) return 0;
        if (y > highestOpaque(x, z)) return 15;
        // flood through light-passing blocks to the nearest cell under the open sky
        final Map<Long, Integer> columns = new HashMap<Long, Integer>();
        final int[] light = {0};
        flood(x, y, z, (nx, ny, nz, state, steps) -> {
            if (steps > 14) return true;
            if (ny < MAX_BUILD_HEIGHT) {
                if (!state.propagatesLight()) return false;
                if (ny <= columns.computeIfAbsent(columnKey(nx, nz), k -> highestOpaque(nx, nz))) return false;
            }
            light[0] = 15 - steps;
            return true;
        });
        return light[0];
    }

    private int blockLight(int x, int y, int z) {
        BlockState here = getBlockState(x, y, z);
        int best = here.getLightEmission();
        int maxEmit = 0;
        for (long s : data.lightSources) {
            int sx = (int) (s >> 38), sy = (int) (s << 52 >> 52), sz = (int) (s << 26 >> 38);
            int dist = Math.abs(sx - x) + Math.abs(sy - y) + Math.abs(sz - z);
            int e = getBlockState(sx, sy, sz).getLightEmission();
            if (e - dist > best) maxEmit = Math.max(maxEmit, e);
        }
        if (maxEmit == 0 || !here.propagatesLight()) return best;
        // flood through light-passing blocks; opaque light sources still shine into their neighbours
        final int brightest = maxEmit;
        final int[] light = {best};
        flood(x, y, z, (nx, ny, nz, state, steps) -> {
            if (brightest - steps <= light[0]) return true;
            light[0] = Math.max(light[0], state.getLightEmission() - steps);
            return false;
        });
        return Math.max(0, light[0]);
    }

    /** Sees one cell a flood reaches, with its block and its distance in steps; true ends the flood. */
    private interface FloodStep {
        boolean reached(int x, int y, int z, BlockState state, int steps);
    }

    /**
     * Floods out from a cell, nearest cells first, through light-passing blocks below the build height: every new
     * neighbour (light-stopping ones too, which it does not pass through) is shown to the step.
     */
    private void flood(int x, int y, int z, FloodStep step) {
        Set<Long> seen = new HashSet<Long>();
        ArrayDeque<int[]> queue = new ArrayDeque<int[]>();
        queue.add(new int[] {x, y, z, 0});
        seen.add(key(x, y, z));
        while (!queue.isEmpty()) {
            int[] c = queue.poll();
            for (Direction d : Direction.values()) {
                int nx = c[0] + d.getStepX(), ny = c[1] + d.getStepY(), nz = c[2] + d.getStepZ();
                if (ny < 0 || !seen.add(key(nx, ny, nz))) continue;
                BlockState state = getBlockState(nx, ny, nz);
                if (step.reached(nx, ny, nz, state, c[3] + 1)) return;
                if (ny < MAX_BUILD_HEIGHT && state.propagatesLight()) queue.add(new int[] {nx, ny, nz, c[3] + 1});
            }
        }
    }

    /** getBrightness: raw sky light (not darkened by night) or block light, 0-15. */
    public int func_226658_a_(LightType type, BlockPos pos) {
        int x = pos.func_177958_n(), y = pos.func_177956_o(), z = pos.func_177952_p();
        return type == LightType.SKY ? skyLight(x, y, z) : blockLight(x, y, z);
    }

    /** getMaxLocalRawBrightness: sky light darkened by time and weather, or block light, whichever is more. */
    public int func_201696_r(BlockPos pos) {
        int x = pos.func_177958_n(), y = pos.func_177956_o(), z = pos.func_177952_p();
        return Math.max(skyLight(x, y, z) - getSkyDarken(), blockLight(x, y, z));
    }

    /** canSeeSky: full sky light here. */
    public boolean func_226660_f_(BlockPos pos) {
        int y = pos.func_177956_o();
        if (y >= MAX_BUILD_HEIGHT) return true;
        if (y < 0) return false;
        return y > highestOpaque(pos.func_177958_n(), pos.func_177952_p());
    }

    /** Sun height: 0.0 at noon, 0.5 at midnight (smoothed around dawn and dusk). */
    public float getSunAngle() {
        double d = (data.dayTime % 24000L) / 24000.0 - 0.25;
        d = d - Math.floor(d);
        double smooth = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) ((d * 2.0 + smooth) / 3.0);
    }

    /** How much the sky light is darkened (0 by day, 11 at night; rain and thunder darken more). */
    public int getSkyDarken() {
        double light = Math.cos(getSunAngle() * Math.PI * 2.0) * 2.0 + 0.5;
        light = Math.max(0.0, Math.min(1.0, light));
        // Rain and thunder count at full strength as soon as they are set. The game fades its rain
        // and thunder levels in and out gradually, so the darkening there changes step by step.
        if (data.raining) light *= 1.0 - 5.0 / 16.0;
        if (data.thundering) light *= 1.0 - 5.0 / 16.0;
        return (int) ((1.0 - light) * 11.0);
    }

    // ---------------------------------------------------------------- time and weather

    /** getDayTime */
    public long func_72820_D() {
        return data.dayTime;
    }

    /** getGameTime */
    public long func_82737_E() {
        return data.gameTime;
    }

    /** isDay */
    public boolean func_72935_r() {
        return getSkyDarken() < 4;
    }

    /** isRaining */
    public boolean func_72896_J() {
        return data.raining;
    }

    /** isThundering */
    public boolean func_72911_I() {
        return data.raining && data.thundering;
    }

    // ---------------------------------------------------------------- sounds, particles, ray traces

    /** playSound at the centre of a block */
    public void func_184133_a(@Nullable PlayerEntity except, BlockPos pos, SoundEvent sound, SoundCategory category,
            float volume, float pitch) {
        func_184148_a(except, pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5, sound, category,
                volume, pitch);
    }

    /**
     * playSound: heard by the players within 16 blocks (16 x volume when louder), except the given one; printed once
     * as a world sound when anyone hears it.
     */
    public void func_184148_a(@Nullable PlayerEntity except, double x, double y, double z, SoundEvent sound,
            SoundCategory category, float volume, float pitch) {
        if (sound != null && heard(except, x, y, z, volume)) printSound(String.valueOf(sound.func_187503_a()), x, y, z);
    }

    private boolean heard(@Nullable PlayerEntity except, double x, double y, double z, float volume) {
        double range = volume > 1.0F ? 16.0 * volume : 16.0;
        for (ServerPlayerEntity p : data.players) {
            if (p != except && p.func_70092_e(x, y, z) < range * range) return true;
        }
        return false;
    }

    /** playLocalSound: only a client world plays these. */
    public void func_184134_a(double x, double y, double z, SoundEvent sound, SoundCategory category, float volume,
            float pitch, boolean distanceDelay) {
    }

    /** A block's own sound (doors, breaking) at the centre of the block, for the players within 16 blocks. */
    public void playBlockSound(BlockPos pos, String soundId) {
        double x = pos.func_177958_n() + 0.5, y = pos.func_177956_o() + 0.5, z = pos.func_177952_p() + 0.5;
        if (heard(null, x, y, z, 1.0F)) printSound(soundId, x, y, z);
    }

    protected void printSound(String id, double x, double y, double z) {
        standin.Out.line("[sound] world: " + id + " at " + String.format(Locale.ROOT, "%.1f %.1f %.1f", x, y, z));
    }

    /** addParticle: nothing to draw. */
    public void func_195594_a(IParticleData particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** clip: walks the blocks along the ray; the first block that the mode counts is the hit. Fluids are ignored. */
    public BlockRayTraceResult func_217299_a(RayTraceContext ctx) {
        Vector3d from = ctx.getFrom(), to = ctx.getTo();
        boolean outline = ctx.getBlockMode() == RayTraceContext.BlockMode.OUTLINE;
        double dx = to.field_72450_a - from.field_72450_a, dy = to.field_72448_b - from.field_72448_b,
                dz = to.field_72449_c - from.field_72449_c;
        int x = MathHelper.func_76128_c(from.field_72450_a), y = MathHelper.func_76128_c(from.field_72448_b),
                z = MathHelper.func_76128_c(from.field_72449_c);
        int ex = MathHelper.func_76128_c(to.field_72450_a), ey = MathHelper.func_76128_c(to.field_72448_b),
                ez = MathHelper.func_76128_c(to.field_72449_c);
        Direction face = Direction.func_210769_a(-dx, -dy, -dz);
        if (hits(x, y, z, outline)) return new BlockRayTraceResult(from, face, new BlockPos(x, y, z));
        int sx = dx > 0 ? 1 : dx < 0 ? -1 : 0, sy = dy > 0 ? 1 : dy < 0 ? -1 : 0, sz = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        double inf = Double.POSITIVE_INFINITY;
        double tdx = sx == 0 ? inf : 1.0 / Math.abs(dx), tdy = sy == 0 ? inf : 1.0 / Math.abs(dy),
                tdz = sz == 0 ? inf : 1.0 / Math.abs(dz);
        double tmx = sx == 0 ? inf : (sx > 0 ? x + 1 - from.field_72450_a : from.field_72450_a - x) * tdx;
        double tmy = sy == 0 ? inf : (sy > 0 ? y + 1 - from.field_72448_b : from.field_72448_b - y) * tdy;
        double tmz = sz == 0 ? inf : (sz > 0 ? z + 1 - from.field_72449_c : from.field_72449_c - z) * tdz;
        int steps = Math.abs(ex - x) + Math.abs(ey - y) + Math.abs(ez - z);
        for (int i = 0; i < steps; i++) {
            double t;
            if (tmx <= tmy && tmx <= tmz) {
                t = tmx;
                x += sx;
                tmx += tdx;
                face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (tmy <= tmz) {
                t = tmy;
                y += sy;
                tmy += tdy;
                face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tmz;
                z += sz;
                tmz += tdz;
                face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1.0) break;
            // Any counted block is hit as a full cube at the cell's face. The game tests the
            // block's real shape, so there a ray can pass over a slab or beside a fence post.
            if (hits(x, y, z, outline)) {
                Vector3d at = new Vector3d(from.field_72450_a + dx * t, from.field_72448_b + dy * t, from.field_72449_c + dz * t);
                return new BlockRayTraceResult(at, face, new BlockPos(x, y, z));
            }
        }
        return BlockRayTraceResult.miss(to, Direction.func_210769_a(dx, dy, dz), new BlockPos(to));
    }

    private boolean hits(int x, int y, int z, boolean outline) {
        BlockState s = getBlockState(x, y, z);
        if (s.func_196958_f() || s.func_185904_a().func_76224_d()) return false;
        return outline || s.hasCollision();
    }

    // ---------------------------------------------------------------- entities and players

    /** addFreshEntity */
    public boolean func_217376_c(Entity entity) {
        if (entity == null || entity.removed) return false;
        // An entity already in the list is kept once and still gives true. The game's server world
        // refuses an entity whose UUID is in use and returns false.
        if (!data.entities.contains(entity)) {
            data.entities.add(entity);
            if (!field_72995_K) standin.Out.line("[entity] spawned " + entity.describe());
        }
        return true;
    }

    /** All entities of the world (players included). */
    public List<Entity> getEntities() {
        return Collections.unmodifiableList(data.entities);
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> func_217357_a(Class<? extends T> type, AxisAlignedBB box) {
        return getEntitiesOfClass(type, box, null);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<? extends T> type, AxisAlignedBB box,
            @Nullable Predicate<? super T> filter) {
        List<T> out = new ArrayList<T>();
        for (Entity e : data.entities) {
            if (e.removed || !type.isInstance(e) || e.func_175149_v()) continue;
            T t = type.cast(e);
            if (e.func_174813_aQ().intersects(box) && (filter == null || filter.test(t))) out.add(t);
        }
        return out;
    }

    /** getNearestPlayer within distance of the entity (any distance when negative); spectators are skipped. */
    @Nullable
    public PlayerEntity func_217362_a(Entity entity, double distance) {
        PlayerEntity best = null;
        double bestSq = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (ServerPlayerEntity p : data.players) {
            if (p == entity || p.removed || p.func_175149_v()) continue;
            double d = p.func_70092_e(entity.func_226277_ct_(), entity.func_226278_cu_(), entity.func_226281_cx_());
            if (d < bestSq) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }

    /** getPlayerByUUID */
    @Nullable
    public PlayerEntity func_217371_b(UUID id) {
        for (ServerPlayerEntity p : data.players) if (p.func_110124_au().equals(id)) return p;
        return null;
    }
}
