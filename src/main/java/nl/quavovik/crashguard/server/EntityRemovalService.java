/*
 * Removes and logs a single entity identified by exact UUID in a given dimension. removeExact
 * validates its inputs, resolves the dimension to a loaded ServerLevel, finds the entity and
 * discards it. Every outcome, success or failure, is written through logAttempt. The requested
 * entity type is only logged, never compared with the actual type, so the UUID alone selects the
 * target.
 */
package nl.quavovik.crashguard.server;

import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import nl.quavovik.crashguard.CrashGuard;
import nl.quavovik.crashguard.removal.CrashGuardEntityRemovalMessages;

public final class EntityRemovalService {

	private EntityRemovalService() {
	}

	public static CrashGuardServerEntityRemoval.RemovalResult removeExact(
			MinecraftServer server,
			String actor,
			UUID entityUuid,
			Identifier dimension,
			String entityType,
			String crashReportPath
	) {
		// A null UUID or null dimension returns invalid_request before any world lookup is made.
		if (entityUuid == null) {
			CrashGuardServerEntityRemoval.RemovalResult result = CrashGuardServerEntityRemoval.RemovalResult.failure(
					"invalid_request",
					"Entity removal failed: entity UUID is missing."
			);
			logAttempt(actor, null, dimension, entityType, crashReportPath, result);
			return result;
		}

		if (dimension == null) {
			CrashGuardServerEntityRemoval.RemovalResult result = CrashGuardServerEntityRemoval.RemovalResult.failure(
					"invalid_request",
					"Entity removal failed: entity dimension is missing."
			);
			logAttempt(actor, entityUuid, null, entityType, crashReportPath, result);
			return result;
		}

		// An unknown or unloaded dimension makes getLevel return null, which is reported as
		// not_found just like a missing entity.
		ResourceKey<Level> dimensionKey = ResourceKey.create(Registries.DIMENSION, dimension);
		ServerLevel level = server.getLevel(dimensionKey);
		if (level == null) {
			CrashGuardServerEntityRemoval.RemovalResult result = CrashGuardServerEntityRemoval.RemovalResult.failure(
					"not_found",
					CrashGuardEntityRemovalMessages.NOT_FOUND
			);
			logAttempt(actor, entityUuid, dimension, entityType, crashReportPath, result);
			return result;
		}

		// The lookup searches only this one level, so an entity now in another dimension is
		// reported as not_found.
		Entity entity = level.getEntity(entityUuid);
		if (entity == null) {
			CrashGuardServerEntityRemoval.RemovalResult result = CrashGuardServerEntityRemoval.RemovalResult.failure(
					"not_found",
					CrashGuardEntityRemovalMessages.NOT_FOUND
			);
			logAttempt(actor, entityUuid, dimension, entityType, crashReportPath, result);
			return result;
		}

		// The actual type is captured before discard, so the log records what was really removed
		// next to the type the request named.
		Identifier actualType = entity.getType().builtInRegistryHolder().key().identifier();
		entity.discard();

		CrashGuardServerEntityRemoval.RemovalResult result = CrashGuardServerEntityRemoval.RemovalResult.success(
				CrashGuardEntityRemovalMessages.SUCCESS
		);
		CrashGuard.LOGGER.warn(
				"CrashGuard removed crashing entity by exact UUID. actor={}, entityUuid={}, dimension={}, entityType={}, requestedEntityType={}, crashReportPath={}",
				actor,
				entityUuid,
				dimension,
				actualType,
				entityType,
				crashReportPath
		);
		logAttempt(actor, entityUuid, dimension, entityType, crashReportPath, result);
		return result;
	}

	public static void logAttempt(
			String actor,
			UUID entityUuid,
			Identifier dimension,
			String entityType,
			String crashReportPath,
			CrashGuardServerEntityRemoval.RemovalResult result
	) {
		// Every attempt passes through here, successes included. A success is therefore logged
		// twice: once above with the actual type, and once here with the result code.
		CrashGuard.LOGGER.warn(
				"CrashGuard entity removal attempt. actor={}, entityUuid={}, dimension={}, requestedEntityType={}, crashReportPath={}, resultCode={}, message={}",
				actor,
				entityUuid,
				dimension,
				entityType,
				crashReportPath,
				result.resultCode(),
				result.message()
		);
	}
}
