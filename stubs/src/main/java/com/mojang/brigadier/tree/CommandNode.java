// Stand-in for Brigadier (not the real code): only what the whispers mod and the stand-in host call.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** One node of the command tree: the root, a literal word, or a typed argument (when {@code type} is set). */
public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final SuggestionProvider<S> suggestions;
    private final Predicate<S> requirement;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, SuggestionProvider<S> suggestions,
                       Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.suggestions = suggestions;
        this.requirement = requirement;
        this.command = command;
    }

    public String getName() {
        return name;
    }

    public boolean isLiteral() {
        return type == null && name != null;
    }

    public ArgumentType<?> getType() {
        return type;
    }

    public SuggestionProvider<S> getCustomSuggestions() {
        return suggestions;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement == null || requirement.test(source);
    }

    public Collection<CommandNode<S>> getChildren() {
        return Collections.unmodifiableCollection(children.values());
    }

    /** Adds a child; a child of the same name merges into the existing one. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        for (CommandNode<S> child : node.children.values()) {
            existing.addChild(child);
        }
    }

    /** The children worth trying at the reader: the literal matching the next word, else the arguments. */
    public List<CommandNode<S>> relevantChildren(StringReader reader) {
        String word = new StringReader(reader).readToken();
        CommandNode<S> literal = children.get(word);
        if (literal != null && literal.isLiteral()) {
            return Collections.singletonList(literal);
        }
        List<CommandNode<S>> args = new ArrayList<>();
        for (CommandNode<S> child : children.values()) {
            if (!child.isLiteral()) {
                args.add(child);
            }
        }
        return args;
    }

    /** Consumes this node's text; an argument's value goes into {@code values}. */
    public void parse(StringReader reader, Map<String, Object> values) throws CommandSyntaxException {
        if (isLiteral()) {
            reader.setCursor(reader.getCursor() + name.length());
        } else {
            values.put(name, type.parse(reader));
        }
    }
}
