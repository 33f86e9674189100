/*
 * Supplies GeckoLib with fixed geometry, texture and animation locations for WatcherEntity, and
 * after the normal animation pass turns the head bone by the entity's look angles. getModel loads
 * MODEL whatever location is asked for. On its first call only, it logs whether the loaded
 * geometry has the hat and right_leg bones, and reports an error if either is absent. The static
 * logged flag is shared by every instance, so that check runs once per class load.
 */
package com.draremex.animation;

import com.draremex.entity.WatcherEntity;
import com.draremex.util.WhispersRefs;

import java.util.List;

import net.minecraft.util.ResourceLocation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import software.bernie.geckolib3.core.event.predicate.AnimationEvent;
import software.bernie.geckolib3.core.processor.IBone;
import software.bernie.geckolib3.geo.render.built.GeoModel;
import software.bernie.geckolib3.model.AnimatedGeoModel;
import software.bernie.geckolib3.model.provider.data.EntityModelData;

public class WatcherModel extends AnimatedGeoModel<WatcherEntity> {

    private static final Logger LOG = LogManager.getLogger();
    public static final ResourceLocation MODEL = WhispersRefs.rl("geo/watcher_blockbench.geo.json");
    public static final ResourceLocation TEXTURE = WhispersRefs.rl("textures/entity/watcher.png");
    public static final ResourceLocation ANIMATIONS = WhispersRefs.rl("animations/watcher.animation.json");

    /**
     * Set on the first getModel call so the bone check and its log lines are written only once.
     */
    private static boolean logged;

    @Override
    public ResourceLocation getModelLocation(WatcherEntity object) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureLocation(WatcherEntity object) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationFileLocation(WatcherEntity animatable) {
        return ANIMATIONS;
    }

    /**
     * Feed entity look angles into GeckoLib {@code head} bone for cursor tracking.
     */
    @Override
    public void setLivingAnimations(WatcherEntity entity, Integer uniqueID, AnimationEvent customPredicate) {
        // super runs first so the animation has already posed the bones; the look angles below are
        // then added on top of that pose rather than replacing it.
        super.setLivingAnimations(entity, uniqueID, customPredicate);
        if (customPredicate == null) {
            return;
        }
        // Without EntityModelData there are no look angles, so the bone keeps the pose the
        // animation gave it.
        List<?> extra = customPredicate.getExtraDataOfType(EntityModelData.class);
        if (extra == null || extra.isEmpty()) {
            return;
        }
        EntityModelData data = (EntityModelData) extra.get(0);
        // A geometry without a bone named head skips look tracking entirely.
        IBone head = getAnimationProcessor().getBone("head");
        if (head != null) {
            // Degrees-to-radians factor: a netHeadYaw of 90 adds about 1.5708 to the head's Y
            // rotation.
            float deg = (float) (Math.PI / 180.0D);
            head.setRotationY(head.getRotationY() + data.netHeadYaw * deg);
            head.setRotationX(head.getRotationX() + data.headPitch * deg);
        }
    }

    @Override
    public GeoModel getModel(ResourceLocation location) {
        // Always load the mod's own geometry, regardless of the requested location
        ResourceLocation modelPath = getModelLocation(null);
        // getModelLocation ignores its entity argument, which is why null can be passed to it; the
        // requested location is only used in the log line below.
        GeoModel model = super.getModel(modelPath);
        if (!logged) {
            logged = true;
            // Both bones serve as markers of the expected geometry; either one missing triggers
            // the error line.
            boolean hasHat = model.getBone("hat").isPresent();
            boolean hasRightLeg = model.getBone("right_leg").isPresent();
            LOG.info("[WHISPERS] Watcher geo path: {} (resolved: {})", modelPath, location);
            LOG.info("[WHISPERS] Watcher geo bones — hat: {}, right_leg: {}", hasHat, hasRightLeg);
            if (!hasHat || !hasRightLeg) {
                LOG.error(
                        "[WHISPERS] Wrong Watcher geometry loaded. Remove resource-pack overrides for "
                                + "whispers geo files and reinstall the latest mod JAR.");
            }
        }
        return model;
    }
}
