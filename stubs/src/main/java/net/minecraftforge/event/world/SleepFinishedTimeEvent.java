// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.event.world;

import net.minecraft.world.server.ServerWorld;

/** Posted when every player has slept; the world's day time is then set to getNewTime(). */
public class SleepFinishedTimeEvent extends WorldEvent {
    private final long newTime;

    public SleepFinishedTimeEvent(ServerWorld world, long newTime, long minTime) {
        super(world);
        this.newTime = newTime;
    }

    public long getNewTime() {
        return newTime;
    }
}
