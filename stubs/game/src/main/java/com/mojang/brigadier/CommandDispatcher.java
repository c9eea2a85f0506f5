// Stand-in for CommandDispatcher (CrashGuard build): registers command trees and runs typed lines.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Unlike Brigadier, the nodes here are the builders themselves and register returns nothing.
 * Execution has no redirects, forks, suggestions or parse results. Children are tried in
 * registration order and the first match wins. Any failure is one "Unknown or incomplete command"
 * error unless an argument type threw its own.
 */
public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = parse(input, source, arguments);
        return command.run(new CommandContext<>(source, arguments));
    }

    public boolean canExecute(String input, S source) {
        try {
            parse(input, source, new HashMap<>());
            return true;
        } catch (CommandSyntaxException exception) {
            return false;
        }
    }

    /** Walks the tree word by word (single spaces between words) and returns the last node's command. */
    private Command<S> parse(String input, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        ArgumentBuilder<S, ?> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw unknown();
                }
                reader.skip();
            }
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException argumentError = null;
            int start = reader.getCursor();
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                if (!child.getRequirement().test(source)) {
                    continue;
                }
                try {
                    if (child.parse(reader, arguments) && (!reader.canRead() || reader.peek() == ' ')) {
                        next = child;
                        break;
                    }
                } catch (CommandSyntaxException exception) {
                    argumentError = exception;
                }
                reader.setCursor(start);
            }
            if (next == null) {
                throw argumentError != null ? argumentError : unknown();
            }
            node = next;
        }
        if (node == root || node.getCommand() == null) {
            throw unknown();
        }
        return node.getCommand();
    }

    private static CommandSyntaxException unknown() {
        return new CommandSyntaxException("Unknown or incomplete command");
    }
}
