// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.event.world;

import net.minecraft.world.server.ServerWorld;

/** Posted when every player has slept; the world's day time is then set to getNewTime(). */
public class SleepFinishedTimeEvent extends WorldEvent {
    private long newTime;
    private final long minTime;

    public SleepFinishedTimeEvent(ServerWorld world, long newTime, long minTime) {
        super(world);
        this.newTime = newTime;
        this.minTime = minTime;
    }

    public long getNewTime() {
        return newTime;
    }

    /** Moves the wake-up time; refused (false) when it would be before the current time. */
    public boolean setTimeAddition(long newTimeIn) {
        if (minTime > newTimeIn) {
            return false;
        }
        this.newTime = newTimeIn;
        return true;
    }
}
