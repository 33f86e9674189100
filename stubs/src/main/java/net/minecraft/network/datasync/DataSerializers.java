// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.network.datasync;

public final class DataSerializers {
    public static final IDataSerializer<Integer> field_187192_b = v -> v;

    private DataSerializers() {}
}
