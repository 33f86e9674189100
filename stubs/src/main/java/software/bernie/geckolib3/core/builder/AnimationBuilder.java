// Stand-in for GeckoLib 3 (not the real code): only what the whispers mod calls.
package software.bernie.geckolib3.core.builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A queue of animations to play one after the other, each looping or not. */
public class AnimationBuilder {
    public static final class Entry {
        public final String name;
        public final boolean loop;

        Entry(String name, boolean loop) {
            this.name = name;
            this.loop = loop;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Entry && ((Entry) o).name.equals(name) && ((Entry) o).loop == loop;
        }

        @Override
        public int hashCode() {
            return name.hashCode() * 31 + (loop ? 1 : 0);
        }
    }

    private final List<Entry> animations = new ArrayList<>();

    public AnimationBuilder addAnimation(String name, Boolean loop) {
        animations.add(new Entry(name, loop != null && loop));
        return this;
    }

    public List<Entry> getRawAnimationList() {
        return Collections.unmodifiableList(animations);
    }
}
