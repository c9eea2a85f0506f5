// Stand-in for UuidArgument (CrashGuard build): a command argument holding a UUID.
package net.minecraft.commands.arguments;

import java.util.UUID;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;

public class UuidArgument implements ArgumentType<UUID> {
    private static final String PATTERN = "\\p{XDigit}{8}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{12}";

    public static UuidArgument uuid() {
        return new UuidArgument();
    }

    public static UUID getUuid(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, UUID.class);
    }

    @Override
    public UUID parse(StringReader reader) throws CommandSyntaxException {
        String text = reader.readUnquotedString();
        // Only the strict 8-4-4-4-12 hex form parses in this stub; the game takes any hex-and-dash
        // run that UUID.fromString accepts.
        if (!text.matches(PATTERN)) {
            throw new CommandSyntaxException("Invalid UUID");
        }
        return UUID.fromString(text);
    }
}
