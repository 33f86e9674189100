// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.network.datasync;

public interface IDataSerializer<T> {
    T copy(T value);

    default DataParameter<T> createAccessor(int id) { return new DataParameter<>(id, this); }
}
