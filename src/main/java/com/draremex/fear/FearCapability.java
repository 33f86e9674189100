/*
 * Defines the per-player fear capability. FearData holds the fear level as a float from 0 to 1,
 * plus state for cap bypass, the aftermath block, the day-phase start tick and a minimum floor.
 * Storage writes that state to an NBT compound and reads it back. register has to run so that the
 * injected FEAR handle is filled in and new instances are built with FearData::new. Every write to
 * the level or the floor clamps the value and then calls applyFloor, so the stored level is never
 * below a positive floor.
 */
package com.draremex.fear;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.INBT;
import net.minecraft.util.Direction;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityInject;
import net.minecraftforge.common.capabilities.CapabilityManager;

public final class FearCapability {
    @CapabilityInject(IFearData.class)
    public static Capability<IFearData> FEAR = null;

    private FearCapability() {
    }

    public static void register() {
        CapabilityManager.INSTANCE.register(IFearData.class, new Storage(), FearData::new);
    }

    public static class FearData implements IFearData {
        private float fearLevel;
        private boolean bypassCaps;
        private int aftermathBlockedTicks;
        /**
         * -1 means no day phase start is recorded; FearLevelController sets it on the first call
         * outside the night and puts it back to -1 during the night.
         */
        private long dayPhaseEnterTick = -1L;
        private float minimumFearFloor;

        @Override
        public int getFear() {
            // Integer view in percent: a level of 0.374 gives Math.round(37.4) = 37, which is then
            // clamped to 0..MAX_FEAR.
            return MathHelper.func_76125_a(Math.round(fearLevel * 100.0F), 0, MAX_FEAR);
        }

        @Override
        public void setFear(int value) {
            // Converts percent to a level, so 45 becomes 0.45; a value of 150 is clamped to 1.0 by
            // setFearLevel.
            setFearLevel(value / 100.0F);
        }

        @Override
        public void addFear(int amount) {
            addFearLevel(amount / 100.0F);
        }

        @Override
        public float getFearLevel() {
            return fearLevel;
        }

        @Override
        public void setFearLevel(float value) {
            // The clamp runs before the floor. The floor can lift a clamped value, but the level
            // still cannot pass 1.0 because the floor is itself clamped to 1.0.
            this.fearLevel = MathHelper.func_76131_a(value, 0.0F, 1.0F);
            applyFloor();
        }

        @Override
        public void addFearLevel(float delta) {
            setFearLevel(this.fearLevel + delta);
        }

        @Override
        public boolean isBypassCaps() {
            return bypassCaps;
        }

        @Override
        public void setBypassCaps(boolean bypassCaps) {
            this.bypassCaps = bypassCaps;
        }

        @Override
        public int getAftermathBlockedTicks() {
            return aftermathBlockedTicks;
        }

        @Override
        public void setAftermathBlockedTicks(int ticks) {
            // Negative counts are stored as 0, which the decay tick treats as not blocked.
            this.aftermathBlockedTicks = Math.max(0, ticks);
        }

        @Override
        public long getDayPhaseEnterTick() {
            return dayPhaseEnterTick;
        }

        @Override
        public void setDayPhaseEnterTick(long tick) {
            this.dayPhaseEnterTick = tick;
        }

        @Override
        public float getMinimumFearFloor() {
            return minimumFearFloor;
        }

        @Override
        public void setMinimumFearFloor(float floor) {
            this.minimumFearFloor = MathHelper.func_76131_a(floor, 0.0F, 1.0F);
            // Raising the floor lifts the current level at once; lowering it leaves the level
            // where it is.
            applyFloor();
        }

        private void applyFloor() {
            // A floor of 0 means there is no floor, so nothing is lifted.
            if (minimumFearFloor > 0.0F && fearLevel < minimumFearFloor) {
                fearLevel = minimumFearFloor;
            }
        }

        @Override
        public void copyFrom(IFearData data) {
            // The level is copied before the floor. When the copied floor is higher than the
            // copied level, the final setMinimumFearFloor lifts the level up to it.
            setFearLevel(data.getFearLevel());
            setBypassCaps(data.isBypassCaps());
            setAftermathBlockedTicks(data.getAftermathBlockedTicks());
            setDayPhaseEnterTick(data.getDayPhaseEnterTick());
            setMinimumFearFloor(data.getMinimumFearFloor());
        }
    }

    public static class Storage implements Capability.IStorage<IFearData> {
        @Nullable
        @Override
        public INBT writeNBT(Capability<IFearData> capability, IFearData instance, Direction side) {
            CompoundNBT tag = new CompoundNBT();
            tag.func_74776_a("fearLevel", instance.getFearLevel());
            // The rounded percent is written alongside the float level, so a reader of either key
            // finds a value.
            tag.func_74768_a("fear", instance.getFear());
            tag.func_74757_a("bypassCaps", instance.isBypassCaps());
            tag.func_74768_a("aftermathBlockedTicks", instance.getAftermathBlockedTicks());
            tag.func_74772_a("dayPhaseEnterTick", instance.getDayPhaseEnterTick());
            tag.func_74776_a("minimumFearFloor", instance.getMinimumFearFloor());
            return tag;
        }

        @Override
        public void readNBT(Capability<IFearData> capability, IFearData instance, Direction side, INBT nbt) {
            if (!(nbt instanceof CompoundNBT)) return;
            CompoundNBT tag = (CompoundNBT) nbt;
            // A tag without the float level falls back to the integer percent key. If that key is
            // missing too, the integer read gives 0, so the level starts at 0, or at this
            // instance's floor.
            if (tag.func_74764_b("fearLevel")) {
                instance.setFearLevel(tag.func_74760_g("fearLevel"));
            } else {
                instance.setFear(tag.func_74762_e("fear"));
            }
            // The remaining keys are optional. A missing key leaves the instance's current value,
            // such as -1 for the day phase tick on a new FearData.
            if (tag.func_74764_b("bypassCaps")) {
                instance.setBypassCaps(tag.func_74767_n("bypassCaps"));
            }
            if (tag.func_74764_b("aftermathBlockedTicks")) {
                instance.setAftermathBlockedTicks(tag.func_74762_e("aftermathBlockedTicks"));
            }
            if (tag.func_74764_b("dayPhaseEnterTick")) {
                instance.setDayPhaseEnterTick(tag.func_74763_f("dayPhaseEnterTick"));
            }
            if (tag.func_74764_b("minimumFearFloor")) {
                // The floor is read after the level, so a stored level below the stored floor is
                // lifted on load.
                instance.setMinimumFearFloor(tag.func_74760_g("minimumFearFloor"));
            }
        }
    }
}
