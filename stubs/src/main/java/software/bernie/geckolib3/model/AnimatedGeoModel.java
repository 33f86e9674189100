// Stand-in for GeckoLib 3 (not the real code): only what the whispers mod calls.
package software.bernie.geckolib3.model;

import java.util.Collections;

import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;
import software.bernie.geckolib3.core.manager.AnimationData;
import software.bernie.geckolib3.core.processor.AnimationProcessor;
import software.bernie.geckolib3.geo.render.built.GeoBone;
import software.bernie.geckolib3.geo.render.built.GeoModel;
import software.bernie.geckolib3.resource.GeckoLibCache;

import standin.Out;

/** A geo model with its animations: the mod names the three files; bones come from the loaded model. */
public abstract class AnimatedGeoModel<T extends IAnimatable> {
    private final AnimationProcessor<T> processor = new AnimationProcessor<>();
    private GeoModel currentModel;

    public abstract ResourceLocation getModelLocation(T object);

    public abstract ResourceLocation getTextureLocation(T object);

    public abstract ResourceLocation getAnimationFileLocation(T animatable);

    /** One frame of animation: bones back to rest, then every controller of this instance runs. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setLivingAnimations(T entity, Integer uniqueID, AnimationEvent customPredicate) {
        if (currentModel != null) {
            for (GeoBone bone : currentModel.bones()) {
                bone.resetRotation();
            }
        }
        AnimationData data = entity.getFactory().getOrCreateAnimationData(uniqueID);
        AnimationEvent<T> event = customPredicate != null
                ? customPredicate : new AnimationEvent<T>(entity, Collections.emptyList());
        for (String started : processor.tickAnimation(data, event,
                GeckoLibCache.getAnimations(getAnimationFileLocation(entity)))) {
            String who = entity instanceof Entity
                    ? ((Entity) entity).typeId() + " #" + ((Entity) entity).getId()
                    : entity.getClass().getSimpleName();
            Out.line("[anim] " + who + ": " + started);
        }
    }

    /** The model loaded from location (null when the file is missing); its bones become the processor's bones. */
    public GeoModel getModel(ResourceLocation location) {
        GeoModel model = GeckoLibCache.getGeoModel(location);
        if (model != currentModel) {
            processor.clearBones();
            if (model != null) {
                for (GeoBone bone : model.bones()) {
                    processor.registerBone(bone);
                }
            }
            currentModel = model;
        }
        return model;
    }

    public AnimationProcessor<T> getAnimationProcessor() {
        return processor;
    }
}
