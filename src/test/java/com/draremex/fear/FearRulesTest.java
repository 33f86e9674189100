package com.draremex.fear;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.nbt.INBT;
import org.junit.jupiter.api.Test;

class FearRulesTest {

    @Test
    void fearIsClampedAndHeldAtItsFloorThroughSaving() {
        FearCapability.FearData data = new FearCapability.FearData();
        data.setFear(150);
        assertEquals(100, data.getFear());
        data.setMinimumFearFloor(0.4F);
        data.setFearLevel(0.1F);
        assertEquals(0.4F, data.getFearLevel(), 1e-6);

        FearCapability.Storage storage = new FearCapability.Storage();
        INBT saved = storage.writeNBT(null, data, null);
        FearCapability.FearData loaded = new FearCapability.FearData();
        storage.readNBT(null, loaded, null, saved);
        assertEquals(40, loaded.getFear());
        loaded.setFearLevel(0.0F);
        assertEquals(0.4F, loaded.getFearLevel(), 1e-6);
    }

    @Test
    void softCapLetsOnlyBiggerScaresPastTheNightCap() {
        assertEquals(0.30F, FearCapController.applySoftCap(0.9F, 0.30F, FearGainTier.TINY, false), 1e-6);
        assertEquals(0.32F, FearCapController.applySoftCap(0.9F, 0.30F, FearGainTier.MEDIUM, false), 1e-6);
        assertEquals(0.35F, FearCapController.applySoftCap(0.9F, 0.30F, FearGainTier.MAJOR, false), 1e-6);
        assertEquals(1.0F, FearCapController.applySoftCap(1.4F, 0.30F, FearGainTier.TINY, true), 1e-6);
    }
}
