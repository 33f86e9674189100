package com.draremex.fear;

public interface IFearData {
    /**
     * Upper bound of the integer fear scale; the stage and tier tables both top out at this value.
     */
    int MAX_FEAR = 100;

    int getFear();
    void setFear(int value);
    void addFear(int amount);

    float getFearLevel();
    void setFearLevel(float value);
    void addFearLevel(float delta);

    boolean isBypassCaps();
    void setBypassCaps(boolean v);

    /** Ticks remaining during which aftermath is blocked. */
    int getAftermathBlockedTicks();
    void setAftermathBlockedTicks(int ticks);

    /** Tick at which the day phase was entered. */
    long getDayPhaseEnterTick();
    void setDayPhaseEnterTick(long tick);

    float getMinimumFearFloor();
    void setMinimumFearFloor(float floor);

    void copyFrom(IFearData other);
}
