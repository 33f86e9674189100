// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.fml.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.PacketDistributor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import standin.Host;
import standin.Out;

/** Messages by class: encoder, decoder, handler. send() carries a message to the client of each target player. */
public class SimpleChannel {
    private static final Logger LOG = LogManager.getLogger("Network");

    private static final class MessageType<MSG> {
        final int index;
        final BiConsumer<MSG, PacketBuffer> encoder;
        final Function<PacketBuffer, MSG> decoder;
        final BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler;

        MessageType(int index, BiConsumer<MSG, PacketBuffer> encoder, Function<PacketBuffer, MSG> decoder,
                    BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
            this.index = index;
            this.encoder = encoder;
            this.decoder = decoder;
            this.handler = handler;
        }
    }

    private final ResourceLocation name;
    private final String version;
    private final Map<Class<?>, MessageType<?>> types = new HashMap<>();
    private final Map<Integer, Class<?>> indices = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public synchronized <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, PacketBuffer> encoder,
                                                   Function<PacketBuffer, MSG> decoder,
                                                   BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (indices.containsKey(index)) {
            throw new IllegalArgumentException("Message index " + index + " already used on " + name + " by " + indices.get(index).getName());
        }
        if (types.containsKey(messageType)) {
            throw new IllegalArgumentException("Message " + messageType.getName() + " already registered on " + name);
        }
        indices.put(index, messageType);
        types.put(messageType, new MessageType<>(index, encoder, decoder, messageConsumer));
    }

    public int messageCount() {
        return types.size();
    }

    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        @SuppressWarnings("unchecked")
        MessageType<MSG> type = (MessageType<MSG>) types.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on channel " + name);
        }
        String simpleName = message.getClass().getSimpleName();
        for (ServerPlayerEntity player : target.getPlayers()) {
            if (player == null) {
                continue;
            }
            String playerName = player.func_200200_C_().getString();
            if (!Host.hasClient(player)) {
                Out.line("[host] " + simpleName + " for " + playerName + " dropped (no client)");
                continue;
            }
            PacketBuffer out = new PacketBuffer();
            out.writeByte(type.index);
            type.encoder.accept(message, out);
            PacketBuffer in = new PacketBuffer(out.toBytes());
            int index = in.readByte() & 0xFF;
            if (index != type.index) {
                throw new IllegalStateException("Message index mismatch " + index + " != " + type.index);
            }
            MSG copy = type.decoder.apply(in);
            if (in.readableBytes() > 0) {
                LOG.warn("{} left {} bytes unread after decoding", simpleName, in.readableBytes());
            }
            Out.line("[packet] " + playerName + ": " + simpleName);
            NetworkEvent.Context context = new NetworkEvent.Context();
            // The handler runs at once on the sending thread, given a decoded copy and a fresh
            // Context; Forge instead sends the packet and the handler runs later on the receiving
            // side.
            type.handler.accept(copy, () -> context);
        }
    }

    @Override
    public String toString() {
        return "SimpleChannel[" + name + " v" + version + ", " + types.size() + " messages]";
    }
}
