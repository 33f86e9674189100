// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.util.math.vector;

import net.minecraft.util.math.BlockPos;

/**
 * Only the vector operations the mod calls exist in this stub, whereas Minecraft's class has more,
 * such as the cross product and rotations.
 */
public class Vector3d {
    public static final Vector3d field_186680_a = new Vector3d(0, 0, 0);

    public final double field_72450_a;
    public final double field_72448_b;
    public final double field_72449_c;

    public Vector3d(double x, double y, double z) {
        this.field_72450_a = x;
        this.field_72448_b = y;
        this.field_72449_c = z;
    }

    public static Vector3d func_237489_a_(BlockPos p) {
        return new Vector3d(p.func_177958_n() + 0.5, p.func_177956_o() + 0.5, p.func_177952_p() + 0.5);
    }

    public static Vector3d func_237492_c_(BlockPos p) {
        return new Vector3d(p.func_177958_n() + 0.5, p.func_177956_o(), p.func_177952_p() + 0.5);
    }

    public Vector3d func_178787_e(Vector3d o) { return func_72441_c(o.field_72450_a, o.field_72448_b, o.field_72449_c); }

    public Vector3d func_72441_c(double x, double y, double z) {
        return new Vector3d(field_72450_a + x, field_72448_b + y, field_72449_c + z);
    }

    public Vector3d func_178788_d(Vector3d o) { return func_72441_c(-o.field_72450_a, -o.field_72448_b, -o.field_72449_c); }

    public Vector3d func_186678_a(double f) { return new Vector3d(field_72450_a * f, field_72448_b * f, field_72449_c * f); }

    public double func_72430_b(Vector3d o) {
        return field_72450_a * o.field_72450_a + field_72448_b * o.field_72448_b + field_72449_c * o.field_72449_c;
    }

    public double func_189985_c() { return func_72430_b(this); }

    public double func_72433_c() { return Math.sqrt(func_189985_c()); }

    public Vector3d func_72432_b() {
        double len = func_72433_c();
        return len < 1.0E-4 ? field_186680_a : func_186678_a(1.0 / len);
    }

    public double func_72436_e(Vector3d o) { return func_178788_d(o).func_189985_c(); }

    public double func_72438_d(Vector3d o) { return Math.sqrt(func_72436_e(o)); }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Vector3d)) return false;
        Vector3d v = (Vector3d) o;
        return Double.compare(v.field_72450_a, field_72450_a) == 0 && Double.compare(v.field_72448_b, field_72448_b) == 0
            && Double.compare(v.field_72449_c, field_72449_c) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(field_72450_a) * 961 + Double.hashCode(field_72448_b) * 31 + Double.hashCode(field_72449_c);
    }

    @Override
    public String toString() {
        return "(" + field_72450_a + ", " + field_72448_b + ", " + field_72449_c + ")";
    }
}
