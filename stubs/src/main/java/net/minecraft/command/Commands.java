// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod and the stand-in host call.
package net.minecraft.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import net.minecraft.util.text.StringTextComponent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import standin.Out;

/** The server's command manager: the dispatcher and running one typed command. */
public class Commands {
    private static final Logger LOGGER = LogManager.getLogger();

    private final CommandDispatcher<CommandSource> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSource> func_197057_a(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSource, T> func_197056_a(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSource> getDispatcher() {
        return dispatcher;
    }

    /** Runs a command line (leading slash optional); failures go to the source as error lines. */
    public int handleCommand(CommandSource source, String line) {
        String input = line.startsWith("/") ? line.substring(1) : line;
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.func_197021_a(new StringTextComponent(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int cursor = Math.min(input.length(), e.getCursor());
                source.func_197021_a(new StringTextComponent((cursor > 10 ? "..." : "")
                        + input.substring(Math.max(0, cursor - 10)) + "<--[HERE]"));
            }
            if (e.getCursor() >= input.length()) {
                // The suggestion line is extra to this stub; Minecraft's command manager reports
                // the error and the context marker but prints no completions after a failed
                // command.
                Suggestions next = dispatcher.getCompletionSuggestions(input.endsWith(" ") ? input : input + " ", source);
                if (!next.isEmpty()) {
                    Out.line("[host] suggestions: " + String.join(" ", next.getList()));
                }
            }
        } catch (RuntimeException e) {
            LOGGER.error("Command exception: /{}", input, e);
            source.func_197021_a(new StringTextComponent("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }
}
