// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.util;

public class MovementInput {
    public float field_78902_a;    // leftImpulse
    public float field_192832_b;   // forwardImpulse
    public boolean field_187255_c; // up
    public boolean field_187256_d; // down
    public boolean field_187257_e; // left
    public boolean field_187258_f; // right
    public boolean field_78901_c;  // jumping
}
