// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.fml.network;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.simple.SimpleChannel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NetworkRegistry {
    private static final Logger LOG = LogManager.getLogger("Network");
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    private NetworkRegistry() {}

    public static synchronized SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                             Predicate<String> clientAcceptedVersions,
                                                             Predicate<String> serverAcceptedVersions) {
        if (CHANNELS.containsKey(name)) {
            throw new IllegalArgumentException("Network channel " + name + " already registered");
        }
        String version = networkProtocolVersion.get();
        // client and server are the same build here: both sides must accept this version
        if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
            // This only logs and still makes the channel; Forge checks accepted versions during
            // the connection handshake, not here.
            LOG.warn("Channel {} refuses its own protocol version {}", name, version);
        }
        SimpleChannel channel = new SimpleChannel(name, version);
        CHANNELS.put(name, channel);
        return channel;
    }

    /** Every channel made so far (host summary). */
    public static synchronized List<SimpleChannel> channels() {
        return new ArrayList<>(CHANNELS.values());
    }
}
