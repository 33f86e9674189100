// Stand-in host (not Minecraft or Forge): starts the mod, the server world and player Dev, reads console commands.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import net.minecraft.command.CommandSource;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

public final class Host {
    private static Path runDir = Paths.get("run");
    private static Dist dist = Dist.CLIENT;
    private static MinecraftServer server;
    private static ServerPlayerEntity firstPlayer;
    private static ClientHost client;

    private Host() {
    }

    public static Path runDir() {
        return runDir;
    }

    public static Dist dist() {
        return dist;
    }

    public static MinecraftServer server() {
        return server;
    }

    /** True for the one player whose game runs a client (the first player, CLIENT dist only). */
    public static boolean hasClient(PlayerEntity player) {
        return client != null && firstPlayer != null && player != null
                && firstPlayer.func_110124_au().equals(player.func_110124_au());
    }

    static ClientHost client() {
        return client;
    }

    /** A player's game connects (before the login event): in CLIENT dist the first player gets the local client. */
    public static void connect(ServerPlayerEntity player) {
        if (dist == Dist.CLIENT && client == null
                && (firstPlayer == null || firstPlayer.func_110124_au().equals(player.func_110124_au()))) {
            firstPlayer = player;
            client = new ClientHost(player);
        }
    }

    /** A player's game disconnects: the local client logs out. */
    public static void disconnect(ServerPlayerEntity player) {
        if (client != null && hasClient(player)) {
            client.logOut();
            client = null;
        }
    }

    /** A player took a new entity object (respawn): the client follows its own player. */
    public static void playerReplaced(ServerPlayerEntity player) {
        if (client != null && hasClient(player)) {
            firstPlayer = player;
            client.setPlayer(player);
        }
    }

    /** One server tick, then the client's tick. */
    static void tick() {
        server.tick();
        if (client != null) {
            client.tick();
        }
    }

    public static void main(String[] args) throws IOException {
        for (int i = 0; i < args.length; i++) {
            if ("--dedicated".equals(args[i])) {
                dist = Dist.DEDICATED_SERVER;
            } else if ("--run".equals(args[i]) && i + 1 < args.length) {
                runDir = Paths.get(args[++i]);
            } else {
                System.err.println("usage: Host [--dedicated] [--run DIR]");
                System.exit(2);
            }
        }
        Out.line("[host] starting " + (dist == Dist.CLIENT ? "client" : "dedicated server") + ", run folder " + runDir);
        touchVanilla();
        ModLoader.load(dist);
        server = new MinecraftServer();
        ServerWorld world = new ServerWorld(server);
        server.addLevel(World.field_234918_g_, world);
        HostCommands.register(server.getCommands().getDispatcher());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        server.func_184103_al().op("Dev");
        server.func_184103_al().join("Dev", world, 0.5, 64, 0.5);
        Out.line("[host] ready");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (!line.startsWith("/")) {
                continue;
            }
            Out.line("[host] > " + line);
            if ("/stop".equals(line)) {
                break;
            }
            server.getCommands().handleCommand(consoleSource(), line);
        }
        for (ServerPlayerEntity player : server.func_184103_al().getPlayers()) {
            server.func_184103_al().leave(player);
        }
        Out.line("[host] stopped");
        System.exit(0);
    }

    /** Vanilla blocks, items, entity types, sounds, effects and particles register their minecraft: ids when loaded. */
    private static void touchVanilla() {
        String[] names = {"net.minecraft.block.Blocks", "net.minecraft.item.Items", "net.minecraft.entity.EntityType",
            "net.minecraft.util.SoundEvents", "net.minecraft.potion.Effects", "net.minecraft.particles.ParticleTypes"};
        for (String name : names) {
            try {
                Class.forName(name, true, Host.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.err.println("[host] no " + name);
            }
        }
    }

    /** Commands run as Dev (or as the server once Dev has left). */
    private static CommandSource consoleSource() {
        ServerPlayerEntity dev = server.func_184103_al().getPlayerByName("Dev");
        return dev != null ? CommandSource.forPlayer(dev) : server.createCommandSourceStack();
    }
}
