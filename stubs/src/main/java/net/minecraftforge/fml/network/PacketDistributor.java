// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.fml.network;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;

/** Who a message goes to. */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayerEntity> PLAYER =
            new PacketDistributor<>(player -> Collections.singletonList(player.get()));

    private final Function<Supplier<T>, List<ServerPlayerEntity>> resolver;

    private PacketDistributor(Function<Supplier<T>, List<ServerPlayerEntity>> resolver) {
        this.resolver = resolver;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(resolver.apply(input));
    }

    /**
     * Forge's PacketTarget sends packets through the network; this stub only holds the resolved
     * player list.
     */
    public static class PacketTarget {
        private final List<ServerPlayerEntity> players;

        PacketTarget(List<ServerPlayerEntity> players) {
            this.players = players;
        }

        public List<ServerPlayerEntity> getPlayers() {
            return players;
        }
    }
}
