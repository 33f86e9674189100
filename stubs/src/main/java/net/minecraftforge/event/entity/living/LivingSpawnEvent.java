// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.MobEntity;
import net.minecraft.entity.SpawnReason;
import net.minecraft.world.IWorld;

public class LivingSpawnEvent extends LivingEvent {
    private final IWorld world;
    private final double x;
    private final double y;
    private final double z;

    public LivingSpawnEvent(MobEntity entity, IWorld world, double x, double y, double z) {
        super(entity);
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public IWorld getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /** Result DENY blocks the spawn, ALLOW forces it, DEFAULT leaves the vanilla checks. */
    public static class CheckSpawn extends LivingSpawnEvent {
        private final SpawnReason spawnReason;

        public CheckSpawn(MobEntity entity, IWorld world, double x, double y, double z, SpawnReason spawnReason) {
            super(entity, world, x, y, z);
            this.spawnReason = spawnReason;
        }

        public SpawnReason getSpawnReason() {
            return spawnReason;
        }

        @Override
        public boolean hasResult() {
            return true;
        }
    }
}
