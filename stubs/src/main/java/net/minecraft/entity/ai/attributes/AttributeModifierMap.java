// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Base values of the attributes an entity type has. */
public class AttributeModifierMap {
    private final Map<Attribute, Double> values;

    public AttributeModifierMap(Map<Attribute, Double> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Map<Attribute, Double> values() { return values; }

    public static MutableAttribute builder() { return new MutableAttribute(); }

    public static class MutableAttribute {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public MutableAttribute func_233815_a_(Attribute attribute, double value) {
            // Clamps when storing; Minecraft stores the base unclamped and clamps when the value
            // is read.
            values.put(attribute, attribute.sanitizeValue(value));
            return this;
        }

        public MutableAttribute add(Attribute attribute) {
            values.put(attribute, attribute.getDefaultValue());
            return this;
        }

        public AttributeModifierMap func_233813_a_() { return new AttributeModifierMap(values); }
    }
}
