// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.util.math;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;

/** A ray from -> to; the fluid mode and the entity do not change what the stand-in's world hits. */
public class RayTraceContext {
    public enum BlockMode { COLLIDER, OUTLINE }
    public enum FluidMode { NONE }

    private final Vector3d from;
    private final Vector3d to;
    private final BlockMode blockMode;

    public RayTraceContext(Vector3d from, Vector3d to, BlockMode blockMode, FluidMode fluidMode, Entity entity) {
        this.from = from;
        this.to = to;
        this.blockMode = blockMode;
    }

    public Vector3d getFrom() { return from; }
    public Vector3d getTo() { return to; }
    public BlockMode getBlockMode() { return blockMode; }
}
