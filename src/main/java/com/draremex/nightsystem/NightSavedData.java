/*
 * Keeps the night system's persistent state, including the night count, cycle bonus, final-night
 * markers, phase timing and enter-night flags, in one WorldSavedData under a single name. Every
 * setter writes its field and then calls func_76185_a. func_76184_a and func_189551_b move each
 * field to and from NBT under matching keys, and get locates the shared instance.
 */
package com.draremex.nightsystem;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.world.server.ServerWorld;
import net.minecraft.world.storage.DimensionSavedDataManager;
import net.minecraft.world.storage.WorldSavedData;

public class NightSavedData extends WorldSavedData {

    private static final String NAME = "whispers_nights";

    /**
     * 0 means no night has been counted yet. NightTitleNotifier.syncHud sends this 0 as it is.
     */
    private int nightCount = 0;
    /**
     * -1 until NightProgression.set records a day index.
     */
    private long lastCountedDay = -1L;
    /**
     * Holds the result of NightManager.isNightTime at the last NightProgression.set.
     */
    private boolean active = false;
    /** Бонус до загальної кількості ночей (не менше 0). */
    private int totalNightsBonus = 0;
    /** Чи активна фінальна ніч. */
    private boolean finalNightActive = false;
    /** На якому “розмірі” циклу вже ініціювали фінальну ніч (-1 — ще ні). */
    private int lastFinalNightTriggeredTotal = -1;
    /** Час останньої фази (-1 — ще не задано). */
    private long lastPhaseTime = -1;
    /**
     * Persisted and exposed only through its getter and setter in the code shown.
     */
    private boolean wasInWhispersNight = false;
    /**
     * Grows through addTimeAccumulator and can be replaced outright by setTimeAccumulator.
     */
    private double timeAccumulator = 0;
    /** Якщо true — наступний вхід у ніч пропускається. */
    private boolean ignoreNextEnterNight = false;

    public NightSavedData() {
        super(NAME);
    }

    public int getNightCount() {
        return nightCount;
    }

    public void setNightCount(int nightCount) {
        this.nightCount = nightCount;
        // A new setter should follow the same write-then-call pattern.
        this.func_76185_a();
    }

    public long getLastCountedDay() {
        return lastCountedDay;
    }

    public void setLastCountedDay(long day) {
        this.lastCountedDay = day;
        this.func_76185_a();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        this.func_76185_a();
    }

    public int getTotalNightsBonus() {
        return totalNightsBonus;
    }

    public void setTotalNightsBonus(int totalNightsBonus) {
        // Negative input is clamped, so a value of -3 is stored as 0.
        this.totalNightsBonus = Math.max(0, totalNightsBonus);
        this.func_76185_a();
    }

    public boolean isFinalNightActive() {
        return finalNightActive;
    }

    public void setFinalNightActive(boolean finalNightActive) {
        this.finalNightActive = finalNightActive;
        this.func_76185_a();
    }

    public int getLastFinalNightTriggeredTotal() {
        return lastFinalNightTriggeredTotal;
    }

    public void setLastFinalNightTriggeredTotal(int lastFinalNightTriggeredTotal) {
        this.lastFinalNightTriggeredTotal = lastFinalNightTriggeredTotal;
        this.func_76185_a();
    }

    public long getLastPhaseTime() {
        return lastPhaseTime;
    }

    public void setLastPhaseTime(long lastPhaseTime) {
        this.lastPhaseTime = lastPhaseTime;
        this.func_76185_a();
    }

    public boolean isWasInWhispersNight() {
        return wasInWhispersNight;
    }

    public void setWasInWhispersNight(boolean wasInWhispersNight) {
        this.wasInWhispersNight = wasInWhispersNight;
        this.func_76185_a();
    }

    public double getTimeAccumulator() {
        return timeAccumulator;
    }

    public void setTimeAccumulator(double timeAccumulator) {
        this.timeAccumulator = timeAccumulator;
        this.func_76185_a();
    }

    /**
     * Adds the delta, which may be negative, to the stored value and calls func_76185_a like the
     * plain setters.
     */
    public void addTimeAccumulator(double delta) {
        this.timeAccumulator += delta;
        this.func_76185_a();
    }

    public void setIgnoreNextEnterNight(boolean ignoreNextEnterNight) {
        this.ignoreNextEnterNight = ignoreNextEnterNight;
        this.func_76185_a();
    }

    public boolean isIgnoreNextEnterNight() {
        return ignoreNextEnterNight;
    }

    @Override
    public void func_76184_a(CompoundNBT nbt) {
        this.nightCount = nbt.func_74762_e("nightCount");
        this.lastCountedDay = nbt.func_74763_f("lastCountedDay");
        this.active = nbt.func_74767_n("active");
        // When the key is missing, this falls back to the field's own default.
        this.totalNightsBonus = nbt.func_74764_b("totalNightsBonus") ? nbt.func_74762_e("totalNightsBonus") : 0;
        this.finalNightActive = nbt.func_74767_n("finalNightActive");
        // A missing key gives -1, meaning the final night has not been triggered on any cycle
        // size.
        this.lastFinalNightTriggeredTotal = nbt.func_74764_b("lastFinalNightTriggeredTotal") ? nbt.func_74762_e("lastFinalNightTriggeredTotal") : -1;
        // A missing key gives -1, which keeps the "not set yet" meaning of the initializer.
        this.lastPhaseTime = nbt.func_74764_b("lastPhaseTime") ? nbt.func_74763_f("lastPhaseTime") : -1;
        this.wasInWhispersNight = nbt.func_74767_n("wasInWhispersNight");
        // A missing key gives 0.0, matching the initializer.
        this.timeAccumulator = nbt.func_74764_b("timeAccumulator") ? nbt.func_74769_h("timeAccumulator") : 0.0;
        this.ignoreNextEnterNight = nbt.func_74767_n("ignoreNextEnterNight");
    }

    @Override
    public CompoundNBT func_189551_b(CompoundNBT nbt) {
        nbt.func_74768_a("nightCount", this.nightCount);
        nbt.func_74772_a("lastCountedDay", this.lastCountedDay);
        nbt.func_74757_a("active", this.active);
        nbt.func_74768_a("totalNightsBonus", this.totalNightsBonus);
        nbt.func_74757_a("finalNightActive", this.finalNightActive);
        nbt.func_74768_a("lastFinalNightTriggeredTotal", this.lastFinalNightTriggeredTotal);
        nbt.func_74772_a("lastPhaseTime", this.lastPhaseTime);
        nbt.func_74757_a("wasInWhispersNight", this.wasInWhispersNight);
        nbt.func_74780_a("timeAccumulator", this.timeAccumulator);
        nbt.func_74757_a("ignoreNextEnterNight", this.ignoreNextEnterNight);
        return nbt;
    }

    /**
     * Any world passed in resolves to the same world through func_73046_m().func_241755_D_(), so
     * callers in different worlds of one server share the instance stored under NAME.
     */
    public static NightSavedData get(ServerWorld world) {
        ServerWorld overworld = world.func_73046_m().func_241755_D_();
        DimensionSavedDataManager storage = overworld.func_217481_x();
        // NightSavedData::new is the factory passed to func_215752_a.
        return storage.func_215752_a(NightSavedData::new, NAME);
    }
}
