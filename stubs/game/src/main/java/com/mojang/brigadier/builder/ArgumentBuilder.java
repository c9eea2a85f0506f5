// Stand-in for ArgumentBuilder (CrashGuard build): a command tree node, also used as the node itself.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected abstract T getThis();

    /** The literal text or the argument name; children with the same name and kind merge. */
    public abstract String getName();

    /** Reads this node's word at the reader's cursor; false when it does not match. */
    public abstract boolean parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;

    public T then(ArgumentBuilder<S, ?> child) {
        for (ArgumentBuilder<S, ?> existing : children) {
            if (existing.getClass() == child.getClass() && existing.getName().equals(child.getName())) {
                if (child.command != null) {
                    existing.command = child.command;
                }
                for (ArgumentBuilder<S, ?> grandChild : child.children) {
                    existing.then(grandChild);
                }
                return getThis();
            }
        }
        children.add(child);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public List<ArgumentBuilder<S, ?>> getArguments() {
        return children;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }
}
