// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod and the stand-in host call.
package net.minecraft.command;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import javax.annotation.Nullable;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.server.ServerWorld;
import standin.Out;

/** Who runs a command: a player (operators have level 4) or the server console (level 4). */
public class CommandSource {
    /**
     * In Minecraft this is a full command source stack with a name, rotation, output target and
     * feedback settings; this stub keeps only the server, world, entity, position and permission
     * level.
     */
    private static final SimpleCommandExceptionType REQUIRES_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final MinecraftServer server;
    private final ServerWorld world;
    @Nullable
    private final Entity entity;
    private final Vector3d position;
    private final int permissionLevel;

    public CommandSource(MinecraftServer server, ServerWorld world, @Nullable Entity entity, Vector3d position,
                         int permissionLevel) {
        this.server = server;
        this.world = world;
        this.entity = entity;
        this.position = position;
        this.permissionLevel = permissionLevel;
    }

    public static CommandSource forPlayer(ServerPlayerEntity player) {
        MinecraftServer server = player.func_184102_h();
        return new CommandSource(server, player.func_71121_q(), player, player.func_213303_ch(),
                server.func_184103_al().getPermissionLevel(player));
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean func_197034_c(int level) {
        return permissionLevel >= level;
    }

    public ServerWorld func_197023_e() {
        return world;
    }

    @Nullable
    public Entity func_197022_f() {
        return entity;
    }

    public Vector3d getPosition() {
        return position;
    }

    public ServerPlayerEntity func_197035_h() throws CommandSyntaxException {
        if (entity instanceof ServerPlayerEntity) {
            return (ServerPlayerEntity) entity;
        }
        throw REQUIRES_PLAYER.create();
    }

    /**
     * This stub prints the message and ignores allowLogging, whereas Minecraft sends it to the
     * source's output and, when allowLogging is true, also broadcasts it to operators.
     */
    public void func_197030_a(ITextComponent message, boolean allowLogging) {
        Out.line("[feedback] " + message.getString());
    }

    public void func_197021_a(ITextComponent message) {
        Out.line("[error] " + message.getString());
    }
}
