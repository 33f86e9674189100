// Stand-in for GeckoLib 3 (not the real code): only what the whispers mod calls.
package software.bernie.geckolib3.geo.render.built;

import software.bernie.geckolib3.core.processor.IBone;

/** A bone of a loaded geo model: its name and rotation (starting from the file's rest rotation). */
public class GeoBone implements IBone {
    private final String name;
    private final float restX;
    private final float restY;
    private float rotationX;
    private float rotationY;

    public GeoBone(String name, float restX, float restY) {
        this.name = name;
        this.restX = restX;
        this.restY = restY;
        resetRotation();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public float getRotationX() {
        return rotationX;
    }

    @Override
    public float getRotationY() {
        return rotationY;
    }

    @Override
    public void setRotationX(float value) {
        rotationX = value;
    }

    @Override
    public void setRotationY(float value) {
        rotationY = value;
    }

    /** Back to the rest pose, before a new frame's animations are applied. */
    public void resetRotation() {
        rotationX = restX;
        rotationY = restY;
    }
}
