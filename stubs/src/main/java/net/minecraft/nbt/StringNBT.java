// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.nbt;

public class StringNBT implements INBT {
    private final String data;

    private StringNBT(String data) {
        this.data = data;
    }

    public static StringNBT func_229705_a_(String data) {
        return new StringNBT(data);
    }

    public String getAsString() { return data; }

    @Override
    public byte getId() { return 8; }

    @Override
    public INBT copy() { return this; }

    @Override
    public boolean equals(Object o) { return o instanceof StringNBT && ((StringNBT) o).data.equals(data); }

    @Override
    public int hashCode() { return data.hashCode(); }

    /**
     * Always double-quoted; Minecraft single-quotes text that contains a double quote.
     */
    @Override
    public String toString() { return "\"" + data.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
}
