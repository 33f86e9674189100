// Stand-in for GeckoLib 3 (not the real code): only what the whispers mod calls.
package software.bernie.geckolib3.core.processor;

/** A named model bone whose rotation (radians) can be read and set for this frame. */
public interface IBone {
    String getName();

    float getRotationX();

    float getRotationY();

    void setRotationX(float value);

    void setRotationY(float value);
}
