// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod and the stand-in host call.
package net.minecraft.command.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;
import net.minecraft.command.CommandSource;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.vector.Vector3d;

/** A single player: a name, {@code @s} (the one running the command) or {@code @p} (the nearest player). */
public class EntityArgument implements ArgumentType<String> {
    private static final SimpleCommandExceptionType NO_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("No player was found"));

    private EntityArgument() {
    }

    public static EntityArgument func_197096_c() {
        return new EntityArgument();
    }

    public static ServerPlayerEntity func_197089_d(CommandContext<CommandSource> context, String name)
            throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSource source = context.getSource();
        if ("@s".equals(selector)) {
            if (source.func_197022_f() instanceof ServerPlayerEntity) {
                return (ServerPlayerEntity) source.func_197022_f();
            }
            throw NO_PLAYER.create();
        }
        if ("@p".equals(selector)) {
            ServerPlayerEntity nearest = null;
            double best = Double.MAX_VALUE;
            Vector3d at = source.getPosition();
            for (ServerPlayerEntity p : source.getServer().func_184103_al().getPlayers()) {
                double d = p.func_213303_ch().func_72436_e(at);
                if (d < best) {
                    best = d;
                    nearest = p;
                }
            }
            if (nearest == null) {
                throw NO_PLAYER.create();
            }
            return nearest;
        }
        ServerPlayerEntity player = source.getServer().func_184103_al().getPlayerByName(selector);
        if (player == null) {
            throw NO_PLAYER.create();
        }
        return player;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String token = reader.readToken();
        boolean selector = token.equals("@s") || token.equals("@p");
        // Only names of 1 to 16 letters, digits or underscores, @s and @p parse here, into a plain
        // string, whereas Minecraft's player argument also accepts UUIDs and other selectors with
        // bracketed options and parses them into a selector object.
        if (!selector && !token.matches("[A-Za-z0-9_]{1,16}")) {
            reader.setCursor(start);
            throw reader.error("Invalid name or UUID");
        }
        return token;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (context.getSource() instanceof CommandSource) {
            for (ServerPlayerEntity p : ((CommandSource) context.getSource()).getServer().func_184103_al().getPlayers()) {
                builder.suggest(p.func_200200_C_().getString());
            }
        }
        builder.suggest("@p");
        builder.suggest("@s");
        return builder.buildFuture();
    }
}
