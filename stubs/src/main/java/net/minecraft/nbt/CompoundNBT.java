// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Named tags. Reading a missing or wrongly typed key gives 0 / false / "" / an empty tag, as in Minecraft. */
public class CompoundNBT implements INBT {
    /**
     * Keeps keys in insertion order, so copies and text list them as added, while the real tag
     * uses a hash map with no set order.
     */
    private final Map<String, INBT> tags = new LinkedHashMap<>();

    @Override
    public byte getId() { return 10; }

    public Set<String> getAllKeys() { return tags.keySet(); }

    public void remove(String key) { tags.remove(key); }


    public INBT func_218657_a(String key, INBT tag) {
        if (tag == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, tag);
    }

    public void func_74757_a(String key, boolean v) { tags.put(key, new ValueNBT((byte) 1, (byte) (v ? 1 : 0))); }
    public void func_74768_a(String key, int v) { tags.put(key, new ValueNBT((byte) 3, v)); }
    public void func_74772_a(String key, long v) { tags.put(key, new ValueNBT((byte) 4, v)); }
    public void func_74776_a(String key, float v) { tags.put(key, new ValueNBT((byte) 5, v)); }
    public void func_74780_a(String key, double v) { tags.put(key, new ValueNBT((byte) 6, v)); }
    public void func_74778_a(String key, String v) { tags.put(key, StringNBT.func_229705_a_(v)); }

    public void func_186854_a(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        tags.put(key, new ValueNBT((byte) 11, new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }

    public boolean func_74764_b(String key) { return tags.containsKey(key); }

    /** True if key holds a tag of this type id (99 = any number). */
    public boolean func_150297_b(String key, int type) {
        INBT t = tags.get(key);
        if (t == null) return false;
        if (t.getId() == type) return true;
        return type == 99 && t instanceof ValueNBT && ((ValueNBT) t).value instanceof Number;
    }

    private Number number(String key) {
        INBT t = tags.get(key);
        if (t instanceof ValueNBT && ((ValueNBT) t).value instanceof Number) return (Number) ((ValueNBT) t).value;
        return 0;
    }

    public boolean func_74767_n(String key) { return number(key).byteValue() != 0; }
    public int func_74762_e(String key) { return number(key).intValue(); }
    public long func_74763_f(String key) { return number(key).longValue(); }
    public float func_74760_g(String key) { return number(key).floatValue(); }
    public double func_74769_h(String key) { return number(key).doubleValue(); }

    public String func_74779_i(String key) {
        INBT t = tags.get(key);
        return t instanceof StringNBT ? ((StringNBT) t).getAsString() : "";
    }

    public boolean func_186855_b(String key) {
        INBT t = tags.get(key);
        return t instanceof ValueNBT && ((ValueNBT) t).value instanceof int[] && ((int[]) ((ValueNBT) t).value).length == 4;
    }

    public UUID func_186857_a(String key) {
        if (!func_186855_b(key)) throw new IllegalArgumentException("Expected UUID-Tag under " + key);
        int[] a = (int[]) ((ValueNBT) tags.get(key)).value;
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    public CompoundNBT func_74775_l(String key) {
        INBT t = tags.get(key);
        return t instanceof CompoundNBT ? (CompoundNBT) t : new CompoundNBT();
    }

    /** The list under key if its elements have this type id (or it is empty), else an empty list. */
    public ListNBT func_150295_c(String key, int type) {
        INBT t = tags.get(key);
        if (t instanceof ListNBT) {
            ListNBT l = (ListNBT) t;
            if (l.isEmpty() || l.getElementType() == type) return l;
        }
        return new ListNBT();
    }

    @Override
    public CompoundNBT copy() {
        CompoundNBT out = new CompoundNBT();
        for (Map.Entry<String, INBT> e : tags.entrySet()) out.tags.put(e.getKey(), e.getValue().copy());
        return out;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundNBT && ((CompoundNBT) o).tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    /**
     * Keys are written bare here, while the real tag quotes keys that contain characters outside
     * letters, digits and a few symbols.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, INBT> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
