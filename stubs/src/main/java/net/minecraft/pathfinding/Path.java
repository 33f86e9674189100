// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.pathfinding;

import net.minecraft.util.math.vector.Vector3d;

/** A straight-line path: one target point, done once it is reached. */
public class Path {
    private final Vector3d target;
    private boolean reached;

    public Path(Vector3d target) {
        this.target = target;
    }

    public Vector3d getTarget() { return target; }

    public void markReached() { reached = true; }

    public boolean func_75879_b() { return reached; }
}
