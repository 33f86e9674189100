/*
 * Holds one player's learned home: a bed position, an inclusive min/max block box, and a detected
 * flag that only setBounds or load turns on. contains and getBounds both treat max as inside the
 * home. save and load round-trip all four fields through a compound tag, storing each position as
 * a packed long.
 */
package com.draremex.home;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;

public class HomeData {
    /**
     * All three positions start at the same shared default until set.
     */
    private BlockPos bed = BlockPos.field_177992_a;
    private BlockPos min = BlockPos.field_177992_a;
    private BlockPos max = BlockPos.field_177992_a;
    private boolean detected = false;

    public boolean isDetected() { return detected; }
    public BlockPos getBed() { return bed; }
    public void setBed(BlockPos b) { bed = b; }
    public BlockPos getMin() { return min; }
    public BlockPos getMax() { return max; }
    public void setBounds(BlockPos min, BlockPos max) { this.min = min; this.max = max; this.detected = true; }

    /**
     * The first and third components get +0.5 to land in the middle of a block; the middle one
     * does not. For example, min 0 and max 9 give 4.5 + 0.5 = 5.0, the middle of a 10-block span.
     */
    public Vector3d getCenter() {
        return new Vector3d(
            (min.func_177958_n() + max.func_177958_n()) / 2.0 + 0.5,
            (min.func_177956_o() + max.func_177956_o()) / 2.0,
            (min.func_177952_p() + max.func_177952_p()) / 2.0 + 0.5
        );
    }

    public AxisAlignedBB getBounds() {
        // Max is shifted by one on each axis so the box covers the max block itself, matching the
        // inclusive test in contains.
        return new AxisAlignedBB(min, max.func_177982_a(1, 1, 1));
    }

    public boolean contains(BlockPos p) {
        // An undetected home contains no position, whatever bounds it stores.
        return detected
            && p.func_177958_n() >= min.func_177958_n() && p.func_177958_n() <= max.func_177958_n()
            && p.func_177956_o() >= min.func_177956_o() && p.func_177956_o() <= max.func_177956_o()
            && p.func_177952_p() >= min.func_177952_p() && p.func_177952_p() <= max.func_177952_p();
    }

    public CompoundNBT save() {
        CompoundNBT n = new CompoundNBT();
        n.func_74757_a("detected", detected);
        n.func_74772_a("bed", bed.func_218275_a());
        n.func_74772_a("min", min.func_218275_a());
        n.func_74772_a("max", max.func_218275_a());
        return n;
    }

    public static HomeData load(CompoundNBT n) {
        HomeData h = new HomeData();
        h.detected = n.func_74767_n("detected");
        h.bed      = BlockPos.func_218283_e(n.func_74763_f("bed"));
        h.min      = BlockPos.func_218283_e(n.func_74763_f("min"));
        h.max      = BlockPos.func_218283_e(n.func_74763_f("max"));
        return h;
    }
}
