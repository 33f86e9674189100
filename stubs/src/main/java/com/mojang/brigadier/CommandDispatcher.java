// Stand-in for Brigadier (not the real code): only what the whispers mod and the stand-in host call.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>(null, null, null, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the input (without the leading slash) and runs the command it names. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(root, new StringReader(input), source, new LinkedHashMap<String, Object>());
        if (parse.error != null) {
            throw parse.error;
        }
        StringReader at = new StringReader(input);
        at.setCursor(parse.cursor);
        if (parse.command == null || at.canRead()) {
            // Brigadier's own messages here are "Unknown command" and "Incorrect argument for
            // command"; the first message in this stub uses Minecraft's wording instead.
            String message = parse.node == root || !at.canRead()
                    ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command";
            throw at.error(message);
        }
        return parse.command.run(new CommandContext<>(source, parse.values));
    }

    /** Suggestions for the last (possibly empty) word of the input, as a player would see them while typing. */
    public Suggestions getCompletionSuggestions(String input, S source) {
        // Brigadier's own version takes parse results and returns a future of Suggestions that
        // carry text ranges. This stub takes the raw input, answers at once with plain strings and
        // completes only the word after the last space.
        int start = input.lastIndexOf(' ') + 1;
        SuggestionsBuilder all = new SuggestionsBuilder(input, start);
        CommandNode<S> node = root;
        Map<String, Object> values = new LinkedHashMap<>();
        if (start > 0) {
            Parse<S> parse = parseNodes(root, new StringReader(input.substring(0, start - 1)), source, values);
            if (parse.error != null || parse.cursor != start - 1 || parse.node == root) {
                return all.build();
            }
            node = parse.node;
            values = parse.values;
        }
        String typed = input.substring(start).toLowerCase(Locale.ROOT);
        CommandContext<S> context = new CommandContext<>(source, values);
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            List<String> texts = new ArrayList<>();
            if (child.isLiteral()) {
                texts.add(child.getName());
            } else {
                try {
                    SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
                    texts.addAll((child.getCustomSuggestions() != null
                            ? child.getCustomSuggestions().getSuggestions(context, builder)
                            : child.getType().listSuggestions(context, builder)).join().getList());
                } catch (CommandSyntaxException e) {
                    continue;
                }
            }
            // Here every suggestion, including those for arguments, is filtered by
            // case-insensitive prefix. In Brigadier only literals filter this way, and argument
            // suggestions come through as their provider gives them.
            for (String text : texts) {
                if (text.toLowerCase(Locale.ROOT).startsWith(typed)) {
                    all.suggest(text);
                }
            }
        }
        return all.build();
    }

    /** Result of a parse: the deepest node reached, where it ended, the values read and the command, or an error. */
    private static final class Parse<S> {
        CommandNode<S> node;
        int cursor;
        Map<String, Object> values;
        Command<S> command;
        CommandSyntaxException error;

        Parse(CommandNode<S> node, int cursor, Map<String, Object> values, CommandSyntaxException error) {
            this.node = node;
            this.cursor = error != null ? error.getCursor() : cursor;
            this.values = values;
            this.command = node == null ? null : node.getCommand();
            this.error = error;
        }

        boolean complete(String input) {
            return error == null && command != null && cursor >= input.length();
        }

        boolean betterThan(Parse<S> other) {
            return other == null || cursor > other.cursor || cursor == other.cursor && error != null && other.error == null;
        }
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader reader, S source, Map<String, Object> values) {
        Parse<S> best = null;
        for (CommandNode<S> child : node.relevantChildren(reader)) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader r = new StringReader(reader);
            Map<String, Object> v = new LinkedHashMap<>(values);
            Parse<S> result;
            try {
                child.parse(r, v);
                if (r.canRead() && r.peek() != ' ') {
                    throw r.error("Expected whitespace to end one argument, but found trailing data");
                }
                if (r.canRead() && !child.getChildren().isEmpty()) {
                    r.skip();
                    result = parseNodes(child, r, source, v);
                } else if (r.canRead()) {
                    result = new Parse<>(child, r.getCursor() + 1, v, null);
                } else {
                    result = new Parse<>(child, r.getCursor(), v, null);
                }
            } catch (CommandSyntaxException e) {
                result = new Parse<>(child, r.getCursor(), v, e);
            }
            if (result.complete(reader.getString())) {
                return result;
            }
            if (result.betterThan(best)) {
                best = result;
            }
        }
        return best != null ? best : new Parse<>(node, reader.getCursor(), values, null);
    }
}
