// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity.ai.attributes;

/** One attribute of one living entity: its base value (no modifiers are used). */
public class ModifiableAttributeInstance {
    private double baseValue;

    public ModifiableAttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public double getValue() { return baseValue; }
}
