/*
 * Provides the entry points for removing one crashing entity on the server, either from a player's
 * network request or from a command. Each path checks its own gates and logs any refusal through
 * EntityRemovalService.logAttempt. Otherwise it hands off to EntityRemovalService.removeExact,
 * which does the lookup, the discard and the logging. Results come back as a RemovalResult
 * carrying a success flag, a short code and a message.
 */
package nl.quavovik.crashguard.server;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import nl.quavovik.crashguard.CrashGuard;
import nl.quavovik.crashguard.config.CrashGuardConfig;
import nl.quavovik.crashguard.removal.CrashGuardEntityRemovalMessages;

public final class CrashGuardServerEntityRemoval {

	private CrashGuardServerEntityRemoval() {
	}

	public static boolean serverRemovalEnabled(MinecraftServer server) {
		return ServerPermissionChecker.serverEntityRemovalEnabled(server);
	}

	public static boolean hasRemovalPermission(ServerPlayer player) {
		return ServerPermissionChecker.hasEntityRemovalPermission(player);
	}

	public static RemovalResult removeFromPlayerRequest(
			ServerPlayer player,
			UUID entityUuid,
			Identifier dimension,
			String entityType,
			String crashReportPath,
			String clientSummary
	) {
		MinecraftServer server = player.level().getServer();
		String actor = player.getPlainTextName();

		// The server-wide switch is checked before the player's permission, so a server with
		// removal disabled reports server_disabled even to players who lack permission.
		if (!serverRemovalEnabled(server)) {
			RemovalResult result = RemovalResult.failure("server_disabled", CrashGuardEntityRemovalMessages.SERVER_REQUIRED);
			EntityRemovalService.logAttempt(actor, entityUuid, dimension, entityType, crashReportPath, result);
			return result;
		}

		if (!hasRemovalPermission(player)) {
			RemovalResult result = RemovalResult.failure("no_permission", CrashGuardEntityRemovalMessages.NO_PERMISSION);
			EntityRemovalService.logAttempt(actor, entityUuid, dimension, entityType, crashReportPath, result);
			return result;
		}

		RemovalResult result = EntityRemovalService.removeExact(server, actor, entityUuid, dimension, entityType, crashReportPath);

		// clientSummary must be non-null. It is only logged, after the removal, and never affects
		// the result.
		if (!clientSummary.isBlank()) {
			CrashGuard.LOGGER.warn("CrashGuard server received client crash summary for entity removal request. actor={}, summary={}", actor, clientSummary);
		}

		return result;
	}

	public static RemovalResult removeFromCommand(CommandSourceStack source, UUID entityUuid, ServerLevel level) {
		String actor = source.getTextName();
		MinecraftServer server = source.getServer();

		// Only the base switch is consulted here; the dedicated-server switch and the permission
		// level used for player requests are not. The entity type and crash report path are logged
		// as empty strings.
		if (!CrashGuardConfig.ENABLE_SERVER_ENTITY_REMOVAL.get()) {
			RemovalResult result = RemovalResult.failure("server_disabled", "CrashGuard server-side entity removal is disabled.");
			EntityRemovalService.logAttempt(actor, entityUuid, level.dimension().identifier(), "", "", result);
			return result;
		}

		return EntityRemovalService.removeExact(server, actor, entityUuid, level.dimension().identifier(), "", "");
	}

	/**
	 * resultCode is a short tag: success, server_disabled, no_permission, invalid_request or
	 * not_found.
	 */
	public record RemovalResult(boolean success, String resultCode, String message) {

		public static RemovalResult success(String message) {
			return new RemovalResult(true, "success", message);
		}

		public static RemovalResult failure(String resultCode, String message) {
			return new RemovalResult(false, resultCode, message);
		}
	}
}
