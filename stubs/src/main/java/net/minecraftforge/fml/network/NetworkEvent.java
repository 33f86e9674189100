// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.fml.network;

import java.util.concurrent.CompletableFuture;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NetworkEvent {
    private static final Logger LOG = LogManager.getLogger("Network");

    private NetworkEvent() {}

    /** Handling context of one received message (here always on the receiving client). */
    public static class Context {
        private boolean packetHandled;

        public Context() {
        }

        /** Runs the work on the receiving side's main thread, i.e. right away; a failure is logged, not thrown. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            try {
                work.run();
                done.complete(null);
            } catch (RuntimeException | LinkageError e) {
                LOG.error("Exception in enqueued packet work", e);
                done.completeExceptionally(e);
            }
            return done;
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
