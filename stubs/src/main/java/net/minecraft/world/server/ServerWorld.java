// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.world.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.SpawnReason;
import net.minecraft.entity.monster.MonsterEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.particles.IParticleData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.LightType;
import net.minecraft.world.World;
import net.minecraft.world.gen.Heightmap;
import net.minecraft.world.storage.DimensionSavedDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.event.world.SleepFinishedTimeEvent;
import net.minecraftforge.eventbus.api.Event;

/** The server's overworld: players, saved data and the world tick. */
public class ServerWorld extends World {
    private static final int MONSTER_CAP = 8;

    private final MinecraftServer server;
    private final DimensionSavedDataManager dataStorage = new DimensionSavedDataManager();
    /**
     * Fixed at the origin here; the real world takes its spawn point from the saved level data.
     */
    private final BlockPos spawn = new BlockPos(0, GROUND_Y + 1, 0);

    public ServerWorld(MinecraftServer server) {
        super(false, null);
        this.server = server;
    }

    /** getServer */
    public MinecraftServer func_73046_m() {
        return server;
    }

    /** players */
    public List<ServerPlayerEntity> func_217369_A() {
        return Collections.unmodifiableList(data.players);
    }

    /** A player joins this world (no [entity] line: the host reports joins). */
    public void addPlayer(ServerPlayerEntity player) {
        if (!data.players.contains(player)) data.players.add(player);
        if (!data.entities.contains(player)) data.entities.add(player);
    }

    public void removePlayer(ServerPlayerEntity player) {
        data.players.remove(player);
        data.entities.remove(player);
    }

    /** getDataStorage */
    public DimensionSavedDataManager func_217481_x() {
        return dataStorage;
    }

    /** setDayTime */
    public void func_241114_a_(long time) {
        data.dayTime = time;
    }

    /** setWeatherParameters(clearTime, weatherTime, raining, thundering) */
    public void func_241113_a_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        // clearTime is ignored and thunder is kept only while it rains, unlike the real method,
        // which stores the clear time, the rain and thunder times and both flags independently.
        data.raining = raining;
        data.thundering = raining && thundering;
        data.weatherTime = raining ? weatherTime : 0;
    }

    /** getSharedSpawnPos */
    public BlockPos func_241135_u_() {
        return spawn;
    }

    /** sendParticles: nothing is drawn; returns to how many players (within 32 blocks) they would have gone. */
    public <T extends IParticleData> int func_195598_a(T particle, double x, double y, double z, int count, double dx,
            double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayerEntity p : data.players) {
            if (p.func_70092_e(x, y, z) < 32.0 * 32.0) sent++;
        }
        return sent;
    }

    /** getEntity by UUID */
    @Nullable
    public Entity func_217461_a(UUID id) {
        for (Entity e : data.entities) if (!e.removed && e.func_110124_au().equals(id)) return e;
        return null;
    }

    /** One world tick: time and weather, every entity, natural spawns and despawns, sleeping. */
    public void tickWorld() {
        checkSleep();
        data.gameTime++;
        data.dayTime++;
        // Rain here only ends when its countdown runs out and never starts by itself, whereas
        // vanilla also runs a random weather cycle.
        if (data.raining && data.weatherTime > 0 && --data.weatherTime == 0) {
            data.raining = false;
            data.thundering = false;
        }
        for (Entity e : new ArrayList<Entity>(data.entities)) {
            if (!e.removed) e.tick();
        }
        despawnFarMonsters();
        data.entities.removeIf(e -> e.removed && !(e instanceof ServerPlayerEntity));
        if (data.gameTime % 20 == 0) spawnMonsters();
    }

    private void checkSleep() {
        boolean anyAsleep = false;
        for (ServerPlayerEntity p : data.players) {
            if (p.func_175149_v()) continue;
            if (!p.isSleepingLongEnough()) return;
            anyAsleep = true;
        }
        if (!anyAsleep) return;
        long next = data.dayTime + 24000L;
        SleepFinishedTimeEvent event = new SleepFinishedTimeEvent(this, next - next % 24000L, data.dayTime);
        MinecraftForge.EVENT_BUS.post(event);
        data.dayTime = event.getNewTime();
        for (ServerPlayerEntity p : new ArrayList<ServerPlayerEntity>(data.players)) {
            if (p.func_70608_bn()) p.stopSleeping();
        }
        data.raining = false;
        data.thundering = false;
        data.weatherTime = 0;
    }

    private double nearestPlayerDistanceSq(Entity e) {
        double best = Double.MAX_VALUE;
        for (ServerPlayerEntity p : data.players) {
            if (!p.func_175149_v()) best = Math.min(best, p.func_70068_e(e));
        }
        return best;
    }

    /** Monsters far from every player go away, as vanilla despawns them. */
    private void despawnFarMonsters() {
        if (data.players.isEmpty()) return;
        for (Entity e : new ArrayList<Entity>(data.entities)) {
            if (!(e instanceof MonsterEntity) || e.removed) continue;
            MobEntity mob = (MobEntity) e;
            double d = nearestPlayerDistanceSq(mob);
            // Only the far case is handled, while vanilla also removes idle monsters beyond 32
            // blocks at random.
            if (d > 128.0 * 128.0 && !mob.isPersistenceRequired() && mob.func_213397_c(d)) mob.func_70106_y();
        }
    }

    /** Natural monster spawning: a dark spot 24-48 blocks from a player, checked with LivingSpawnEvent.CheckSpawn. */
    private void spawnMonsters() {
        // One zombie attempt per player each second, capped by the monsters within 128 blocks of
        // that player; vanilla spawns many kinds in groups, chunk by chunk, under a cap counted
        // over the loaded area.
        for (ServerPlayerEntity player : new ArrayList<ServerPlayerEntity>(data.players)) {
            if (player.func_175149_v()) continue;
            int near = 0;
            for (Entity e : data.entities) {
                if (e instanceof MonsterEntity && !e.removed && e.func_70068_e(player) < 128.0 * 128.0) near++;
            }
            if (near >= MONSTER_CAP) continue;
            double angle = field_73012_v.nextDouble() * Math.PI * 2.0;
            double dist = 24.0 + field_73012_v.nextDouble() * 24.0;
            int x = (int) Math.floor(player.func_226277_ct_() + Math.cos(angle) * dist);
            int z = (int) Math.floor(player.func_226281_cx_() + Math.sin(angle) * dist);
            int y = func_201676_a(Heightmap.Type.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            if (!canMonsterStand(pos)) continue;
            if (func_226658_a_(LightType.SKY, pos) > field_73012_v.nextInt(32)) continue;
            if (func_201696_r(pos) > field_73012_v.nextInt(8)) continue;
            MonsterEntity monster = EntityType.ZOMBIE.func_200721_a(this);
            if (monster == null) continue;
            monster.func_70012_b(x + 0.5, y, z + 0.5, field_73012_v.nextFloat() * 360.0F, 0.0F);
            LivingSpawnEvent.CheckSpawn check = new LivingSpawnEvent.CheckSpawn(monster, this, SpawnReason.NATURAL);
            MinecraftForge.EVENT_BUS.post(check);
            if (check.getResult() == Event.Result.DENY) continue;
            func_217376_c(monster);
        }
    }

    private boolean canMonsterStand(BlockPos pos) {
        BlockState below = func_180495_p(pos.func_177977_b());
        return below.func_185904_a().func_76220_a() && !below.func_185904_a().func_76224_d()
                && func_175623_d(pos) && func_175623_d(pos.func_177984_a());
    }
}
