// Stand-in for Brigadier's CommandDispatcher (com.mojang.brigadier): holds the command tree, parses a command line
// into literal and argument nodes (skipping nodes whose `requires` fails), runs the matched node's `executes` and
// lists completions from the nodes' suggestions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Handles no redirect, fork or modifier, which Brigadier's dispatcher follows, so a parse goes
 * only through each node's own children.
 */
public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND = new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR = new SimpleCommandExceptionType(
            new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /**
     * Runs only the one matched command and returns its value; Brigadier's dispatcher can run a
     * command once per forked source and then returns the count of successes.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            // Keeps at most one exception; Brigadier's dispatcher keeps one per failed node and
            // rethrows only when there is exactly one.
            if (parse.getException() != null) throw parse.getException();
            throw (parse.getContext().getNodes().isEmpty() ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).createWithContext(reader);
        }
        Command<S> command = parse.getContext().getCommand();
        if (command == null) throw UNKNOWN_COMMAND.createWithContext(reader);
        return command.run(parse.getContext());
    }

    /** Parses as far as the tree allows; the first complete reading wins, else the one that got furthest. */
    public ParseResults<S> parse(String input, S source) {
        return parseNodes(root, new StringReader(input), source, new ArrayList<>(), new LinkedHashMap<>());
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader reader, S source,
            List<ParsedCommandNode<S>> nodes, Map<String, Object> arguments) {
        int start = reader.getCursor();
        ParseResults<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) continue;
            StringReader attempt = new StringReader(reader.getString());
            attempt.setCursor(start);
            List<ParsedCommandNode<S>> childNodes = new ArrayList<>(nodes);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            ParseResults<S> result;
            try {
                Object value = child.parse(attempt);
                if (attempt.canRead() && attempt.peek() != ' ') throw EXPECTED_SEPARATOR.createWithContext(attempt);
                if (value != null) childArguments.put(child.getName(), value);
                childNodes.add(new ParsedCommandNode<>(child, start, attempt.getCursor()));
                if (attempt.canRead()) {
                    attempt.skip();
                    result = parseNodes(child, attempt, source, childNodes, childArguments);
                } else {
                    result = new ParseResults<>(new CommandContext<>(source, reader.getString(), childArguments, childNodes, child.getCommand()), attempt, null);
                }
            } catch (CommandSyntaxException e) {
                attempt.setCursor(start);
                result = new ParseResults<>(new CommandContext<>(source, reader.getString(), arguments, nodes, null), attempt, e);
            }
            // Stops at the first reading that uses up all the input, where Brigadier's dispatcher
            // gathers every reading and sorts them.
            if (!result.getReader().canRead()) return result;
            if (best == null || result.getReader().getCursor() > best.getReader().getCursor()) best = result;
        }
        if (best != null) return best;
        StringReader rest = new StringReader(reader.getString());
        rest.setCursor(start);
        return new ParseResults<>(new CommandContext<>(source, reader.getString(), arguments, nodes, null), rest, null);
    }

    /** Completions at the end of the parsed input, from the children of the last node that ends before it. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContext<S> context = parse.getContext();
        String input = parse.getReader().getString();
        List<ParsedCommandNode<S>> nodes = context.getNodes();
        CommandNode<S> parent = root;
        int start = 0;
        if (!nodes.isEmpty()) {
            ParsedCommandNode<S> last = nodes.getLast();
            if (last.end() >= input.length()) {
                parent = nodes.size() > 1 ? nodes.get(nodes.size() - 2).getNode() : root;
                start = last.start();
            } else {
                parent = last.getNode();
                start = last.end() + 1;
            }
        }
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(context.getSource())) continue;
            try {
                all.add(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join());
            } catch (CommandSyntaxException ignored) {
                // A provider that fails offers nothing.
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(all));
    }
}
