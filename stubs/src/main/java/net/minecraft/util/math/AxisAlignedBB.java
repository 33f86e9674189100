// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.util.math;

import java.util.Optional;
import net.minecraft.util.math.vector.Vector3d;

/**
 * Only the box operations the mod calls exist in this stub, whereas Minecraft's class has many
 * more, such as moving, shrinking or joining boxes.
 */
public class AxisAlignedBB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }

    public AxisAlignedBB(BlockPos p) {
        this(p.func_177958_n(), p.func_177956_o(), p.func_177952_p(),
             p.func_177958_n() + 1, p.func_177956_o() + 1, p.func_177952_p() + 1);
    }

    public AxisAlignedBB(BlockPos a, BlockPos b) {
        this(a.func_177958_n(), a.func_177956_o(), a.func_177952_p(), b.func_177958_n(), b.func_177956_o(), b.func_177952_p());
    }

    public AxisAlignedBB func_186662_g(double d) {
        return new AxisAlignedBB(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d);
    }

    /** Average edge length. */
    public double func_72320_b() {
        return ((maxX - minX) + (maxY - minY) + (maxZ - minZ)) / 3.0;
    }

    public boolean intersects(AxisAlignedBB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }

    public boolean func_72318_a(Vector3d v) {
        return contains(v.field_72450_a, v.field_72448_b, v.field_72449_c);
    }

    /** Where the segment from -> to first enters this box through a face; empty if it never does. */
    public Optional<Vector3d> func_216365_b(Vector3d from, Vector3d to) {
        double[] lo = {minX, minY, minZ};
        double[] hi = {maxX, maxY, maxZ};
        double[] s = {from.field_72450_a, from.field_72448_b, from.field_72449_c};
        double[] d = {to.field_72450_a - s[0], to.field_72448_b - s[1], to.field_72449_c - s[2]};
        double best = Double.MAX_VALUE;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(d[axis]) < 1.0E-7) continue;
            double plane = d[axis] > 0 ? lo[axis] : hi[axis];
            double t = (plane - s[axis]) / d[axis];
            if (t < 0 || t > 1 || t >= best) continue;
            boolean inside = true;
            for (int o = 0; o < 3; o++) {
                if (o == axis) continue;
                double v = s[o] + d[o] * t;
                if (v < lo[o] - 1.0E-7 || v > hi[o] + 1.0E-7) inside = false;
            }
            if (inside) best = t;
        }
        if (best == Double.MAX_VALUE) return Optional.empty();
        return Optional.of(new Vector3d(s[0] + d[0] * best, s[1] + d[1] * best, s[2] + d[2] * best));
    }

    @Override
    public String toString() {
        return "box[" + minX + ", " + minY + ", " + minZ + " -> " + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
