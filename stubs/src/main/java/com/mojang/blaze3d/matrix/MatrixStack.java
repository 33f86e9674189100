// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package com.mojang.blaze3d.matrix;

import java.util.ArrayDeque;
import java.util.Deque;

/** A stack of poses (translation + scale); nothing is drawn with it. */
public class MatrixStack {
    private final Deque<double[]> poses = new ArrayDeque<>();

    public MatrixStack() {
        poses.push(new double[] {0, 0, 0, 1, 1, 1});
    }

    public void func_227860_a_() {
        poses.push(poses.peek().clone());
    }

    public void func_227865_b_() {
        if (poses.size() > 1) {
            poses.pop();
        }
    }

    public void func_227861_a_(double x, double y, double z) {
        double[] p = poses.peek();
        p[0] += x * p[3];
        p[1] += y * p[4];
        p[2] += z * p[5];
    }

    public void func_227862_a_(float x, float y, float z) {
        double[] p = poses.peek();
        p[3] *= x;
        p[4] *= y;
        p[5] *= z;
    }
}
