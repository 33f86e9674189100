// Stand-in for GeckoLib 3 (not the real code): only what the whispers mod calls.
package software.bernie.geckolib3.model.provider.data;

/** Look angles (degrees) the entity renderer passes to the model as extra data. */
public class EntityModelData {
    public float headPitch;
    public float netHeadYaw;
}
