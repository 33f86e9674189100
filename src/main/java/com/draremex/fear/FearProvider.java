/*
 * Attaches one fear data object to a capability holder, hands it out through a single
 * LazyOptional, and saves and loads it through the FEAR capability's storage.
 */
package com.draremex.fear;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.nbt.INBT;
import net.minecraft.util.Direction;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

public class FearProvider implements ICapabilitySerializable<INBT> {
    private final IFearData instance = new FearCapability.FearData();
    /**
     * Every getCapability caller gets this same wrapper around the one instance. invalidate ends
     * it when the holder goes away.
     */
    private final LazyOptional<IFearData> optional = LazyOptional.of(() -> instance);

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // orEmpty returns the shared optional only when cap is FEAR. Any other capability gets an
        // empty result, and the side is ignored.
        return FearCapability.FEAR.orEmpty(cap, optional);
    }

    @Override
    public INBT serializeNBT() {
        // The null side matches getCapability, which ignores side as well.
        return FearCapability.FEAR.getStorage().writeNBT(FearCapability.FEAR, instance, null);
    }

    @Override
    public void deserializeNBT(INBT nbt) {
        FearCapability.FEAR.getStorage().readNBT(FearCapability.FEAR, instance, null, nbt);
    }

    public void invalidate() {
        optional.invalidate();
    }
}
