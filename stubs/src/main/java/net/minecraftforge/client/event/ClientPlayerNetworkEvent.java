// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /** The local player left the world. */
    public static class LoggedOutEvent extends ClientPlayerNetworkEvent {
    }
}
