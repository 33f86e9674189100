// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.MobEntity;
import net.minecraft.entity.SpawnReason;
import net.minecraft.world.IWorld;

public class LivingSpawnEvent extends LivingEvent {
    private final IWorld world;

    public LivingSpawnEvent(MobEntity entity, IWorld world) {
        super(entity);
        this.world = world;
    }

    public IWorld getWorld() {
        return world;
    }

    /** Result DENY blocks the spawn, ALLOW forces it, DEFAULT leaves the vanilla checks. */
    public static class CheckSpawn extends LivingSpawnEvent {
        private final SpawnReason spawnReason;

        public CheckSpawn(MobEntity entity, IWorld world, SpawnReason spawnReason) {
            super(entity, world);
            this.spawnReason = spawnReason;
        }

        public SpawnReason getSpawnReason() {
            return spawnReason;
        }
    }
}
