/*
 * Registers /crashguard remove <uuid>, with the permission check on the remove node only. The
 * executor passes the parsed UUID and the source's own level to the removal code and turns its
 * result into chat feedback.
 */
package nl.quavovik.crashguard.server;

import java.util.UUID;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.UuidArgument;
import net.minecraft.network.chat.Component;

/**
 * /crashguard remove <uuid>: an operator removes the entity with that exact UUID from the level
 * the command runs in.
 */
public final class CrashGuardServerCommands {

	private CrashGuardServerCommands() {
	}

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.literal("crashguard")
				.then(Commands.literal("remove")
						.requires(ServerPermissionChecker::hasRequiredPermission)
						.then(Commands.argument("entity", UuidArgument.uuid())
								.executes(context -> {
									CommandSourceStack source = context.getSource();
									UUID entityUuid = UuidArgument.getUuid(context, "entity");
									CrashGuardServerEntityRemoval.RemovalResult result =
											CrashGuardServerEntityRemoval.removeFromCommand(source, entityUuid, source.getLevel());
									// The command returns 1 on success and 0 on failure as its
									// Brigadier result. The true flag also broadcasts the success
									// message to other operators.
									if (result.success()) {
										source.sendSuccess(() -> Component.literal(result.message()), true);
										return 1;
									}
									source.sendFailure(Component.literal(result.message()));
									return 0;
								}))));
	}
}
