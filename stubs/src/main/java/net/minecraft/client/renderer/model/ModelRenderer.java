// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.client.renderer.model;

/** One model part: its rotation (radians) and visibility. */
public class ModelRenderer {
    public float field_78795_f;
    public float yRot;
    public float field_78808_h;
    public boolean field_78806_j = true;

    public void setRotation(float x, float y, float z) {
        field_78795_f = x;
        yRot = y;
        field_78808_h = z;
    }
}
