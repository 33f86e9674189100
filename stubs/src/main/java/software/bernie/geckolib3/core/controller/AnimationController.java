// Stand-in for GeckoLib 3 (not the real code): only what the whispers mod calls.
package software.bernie.geckolib3.core.controller;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.builder.AnimationBuilder;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;

/**
 * Runs its predicate once a frame; the predicate picks an animation queue with setAnimation. Animations play
 * one after the other (a looping one repeats until replaced), and only those listed in the animation file.
 */
public class AnimationController<T extends IAnimatable> {
    private static final Logger LOGGER = LogManager.getLogger("GeckoLib");

    public interface IAnimationPredicate<P extends IAnimatable> {
        PlayState test(AnimationEvent<P> event);
    }

    private final T animatable;
    private final String name;
    private final IAnimationPredicate<T> predicate;

    private List<AnimationBuilder.Entry> queue = Collections.emptyList();
    private boolean queueChanged;
    private int index = -1;
    private int ticksPlaying;

    public AnimationController(T animatable, String name, float transitionLengthTicks,
                               IAnimationPredicate<T> predicate) {
        this.animatable = animatable;
        this.name = name;
        this.predicate = predicate;
    }

    public String getName() {
        return name;
    }

    public void setAnimation(AnimationBuilder builder) {
        List<AnimationBuilder.Entry> next = builder == null
                ? Collections.<AnimationBuilder.Entry>emptyList() : builder.getRawAnimationList();
        if (!next.equals(queue)) {
            queue = next;
            queueChanged = true;
        }
    }

    /**
     * One frame: runs the predicate and advances the queue. animationLengths maps the animation file's names to
     * their length in ticks (0 when the file gives none). Returns the name of an animation that started, or null.
     */
    public String process(AnimationEvent<T> event, Map<String, Integer> animationLengths) {
        event.setController(this);
        if (predicate.test(event) == PlayState.STOP) {
            index = -1;
            queueChanged = true;
            return null;
        }
        if (queueChanged) {
            queueChanged = false;
            return start(0, animationLengths);
        }
        if (index < 0 || index >= queue.size()) {
            return null;
        }
        ticksPlaying++;
        AnimationBuilder.Entry current = queue.get(index);
        int length = animationLengths.containsKey(current.name) ? animationLengths.get(current.name) : 0;
        if (length > 0 && ticksPlaying >= length) {
            if (current.loop) {
                ticksPlaying = 0;
            } else if (index + 1 < queue.size()) {
                return start(index + 1, animationLengths);
            }
        }
        return null;
    }

    private String start(int i, Map<String, Integer> animationLengths) {
        index = -1;
        ticksPlaying = 0;
        if (i >= queue.size()) {
            return null;
        }
        String animation = queue.get(i).name;
        if (!animationLengths.containsKey(animation)) {
            LOGGER.warn("Could not load {} for controller {} of {}: no animation file names it", animation, name,
                    animatable.getClass().getSimpleName());
            return null;
        }
        index = i;
        return animation;
    }
}
