// Stand-in for GeckoLib 3 (not the real code): only what the whispers mod calls.
package software.bernie.geckolib3.renderers.geo;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.Collections;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.ResourceLocation;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;
import software.bernie.geckolib3.model.AnimatedGeoModel;
import software.bernie.geckolib3.model.provider.data.EntityModelData;

/** Renders an animatable entity through its geo model: loads the model, then runs its animations. */
public class GeoEntityRenderer<T extends LivingEntity & IAnimatable> extends EntityRenderer<T> {
    protected final AnimatedGeoModel<T> modelProvider;
    protected float widthScale = 1F;
    protected float heightScale = 1F;

    protected GeoEntityRenderer(EntityRendererManager manager, AnimatedGeoModel<T> modelProvider) {
        super(manager);
        this.modelProvider = modelProvider;
    }

    @Override
    public ResourceLocation func_110775_a(T entity) {
        return modelProvider.getTextureLocation(entity);
    }

    @Override
    public void render(T entity, float partialTicks, MatrixStack stack) {
        stack.func_227860_a_();
        stack.func_227862_a_(widthScale, heightScale, widthScale);
        EntityModelData data = new EntityModelData();
        float yaw = (entity.field_70759_as - entity.field_70761_aq) % 360F;
        data.netHeadYaw = yaw >= 180F ? yaw - 360F : yaw < -180F ? yaw + 360F : yaw;
        data.headPitch = entity.field_70125_A;
        AnimationEvent<T> event = new AnimationEvent<T>(entity, Collections.<Object>singletonList(data));
        // Nothing is drawn, and the yaw ignores partialTicks, whereas GeckoLib interpolates the
        // rotations and renders the model's cubes.
        modelProvider.getModel(modelProvider.getModelLocation(entity));
        modelProvider.setLivingAnimations(entity, entity.getId(), event);
        stack.func_227865_b_();
    }
}
