// Stand-in for GeckoLib 3 (not the real code): only what the whispers mod calls.
package software.bernie.geckolib3.core.event.predicate;

import java.util.ArrayList;
import java.util.List;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.controller.AnimationController;

/** What a controller predicate sees: the animatable, the renderer's extra data, and the controller being run. */
public class AnimationEvent<T extends IAnimatable> {
    private final T animatable;
    private final List<Object> extraData;
    private AnimationController<T> controller;

    public AnimationEvent(T animatable, List<Object> extraData) {
        this.animatable = animatable;
        this.extraData = extraData;
    }

    public AnimationController<T> getController() {
        return controller;
    }

    public void setController(AnimationController<T> controller) {
        this.controller = controller;
    }

    public <D> List<D> getExtraDataOfType(Class<D> type) {
        List<D> found = new ArrayList<>();
        for (Object o : extraData) {
            if (type.isInstance(o)) {
                found.add(type.cast(o));
            }
        }
        return found;
    }
}
