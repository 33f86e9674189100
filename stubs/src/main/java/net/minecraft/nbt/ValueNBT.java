// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.nbt;

import java.util.Arrays;

/** A number or int-array tag (the byte/int/long/float/double/int[] tag types). */
final class ValueNBT implements INBT {
    final byte id;
    final Object value;

    ValueNBT(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public byte getId() { return id; }

    @Override
    public INBT copy() { return new ValueNBT(id, value instanceof int[] ? ((int[]) value).clone() : value); }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ValueNBT)) return false;
        ValueNBT v = (ValueNBT) o;
        return id == v.id && (value instanceof int[] ? Arrays.equals((int[]) value, (int[]) v.value) : value.equals(v.value));
    }

    @Override
    public int hashCode() { return value instanceof int[] ? Arrays.hashCode((int[]) value) : value.hashCode(); }

    @Override
    public String toString() {
        switch (id) {
            case 1: return value + "b";
            case 4: return value + "L";
            case 5: return value + "f";
            case 6: return value + "d";
            // Elements are joined with a comma and a space here; the game's int array tag joins
            // them with bare commas.
            case 11: return "[I;" + Arrays.toString((int[]) value).replace("[", "").replace("]", "") + "]";
            default: return String.valueOf(value);
        }
    }
}
