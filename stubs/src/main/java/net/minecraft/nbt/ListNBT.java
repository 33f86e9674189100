// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags of one type (the type of the first element). */
public class ListNBT extends AbstractList<INBT> implements INBT {
    private final List<INBT> items = new ArrayList<>();
    private byte type = 0;

    @Override
    public byte getId() { return 9; }

    /** Type id of the elements (0 while empty). */
    public byte getElementType() { return type; }

    @Override
    public int size() { return items.size(); }

    @Override
    public INBT get(int i) { return items.get(i); }

    @Override
    public INBT set(int i, INBT tag) {
        check(tag);
        return items.set(i, tag);
    }

    @Override
    public void add(int i, INBT tag) {
        check(tag);
        items.add(i, tag);
    }

    @Override
    public INBT remove(int i) {
        INBT old = items.remove(i);
        if (items.isEmpty()) type = 0;
        return old;
    }

    private void check(INBT tag) {
        if (tag == null) throw new NullPointerException("null tag in ListNBT");
        if (type == 0) type = tag.getId();
        else if (tag.getId() != type) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
    }

    /** The compound at index i, or an empty compound when there is none. */
    public CompoundNBT func_150305_b(int i) {
        if (i >= 0 && i < items.size() && items.get(i) instanceof CompoundNBT) return (CompoundNBT) items.get(i);
        return new CompoundNBT();
    }

    @Override
    public ListNBT copy() {
        ListNBT out = new ListNBT();
        for (INBT t : items) out.add(t.copy());
        return out;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(items.get(i));
        }
        return sb.append(']').toString();
    }
}
