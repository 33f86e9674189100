// Stand-in for GeckoLib 3 (not the real code): only what the whispers mod calls.
package software.bernie.geckolib3.core.processor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.controller.AnimationController;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;
import software.bernie.geckolib3.core.manager.AnimationData;

/** The bones of the current model, and the per-frame run of an animatable's controllers. */
public class AnimationProcessor<T extends IAnimatable> {
    private final Map<String, IBone> bones = new LinkedHashMap<>();

    public void registerBone(IBone bone) {
        bones.put(bone.getName(), bone);
    }

    public void clearBones() {
        bones.clear();
    }

    public IBone getBone(String name) {
        return bones.get(name);
    }

    /** Runs every controller once; returns the animations that started playing. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<String> tickAnimation(AnimationData data, AnimationEvent<T> event, Map<String, Integer> lengths) {
        List<String> started = new ArrayList<>();
        for (AnimationController controller : data.getAnimationControllers().values()) {
            String name = controller.process(event, lengths);
            if (name != null) {
                started.add(name);
            }
        }
        return started;
    }
}
