/*
 * Decides whether entity removal is allowed, using a server-wide check from config and a
 * per-player or per-command-source check against a configured permission level.
 */
package nl.quavovik.crashguard.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;

import nl.quavovik.crashguard.config.CrashGuardConfig;

public final class ServerPermissionChecker {

	private ServerPermissionChecker() {
	}

	/**
	 * The base switch is always required. On a dedicated server the extra dedicated-server switch
	 * must also be on, while an integrated server needs only the base switch.
	 */
	public static boolean serverEntityRemovalEnabled(MinecraftServer server) {
		return CrashGuardConfig.ENABLE_SERVER_ENTITY_REMOVAL.get()
				&& (!server.isDedicatedServer() || CrashGuardConfig.ALLOW_DEDICATED_SERVER_ENTITY_REMOVAL.get());
	}

	public static boolean hasEntityRemovalPermission(ServerPlayer player) {
		return hasConfiguredPermission(player.permissions());
	}

	public static boolean hasRequiredPermission(CommandSourceStack source) {
		return hasConfiguredPermission(source.permissions());
	}

	/**
	 * The configured number is converted with PermissionLevel.byId. Permission sets that are not
	 * level-based always fail, so only level-based sources can pass.
	 */
	private static boolean hasConfiguredPermission(PermissionSet permissions) {
		PermissionLevel required = PermissionLevel.byId(CrashGuardConfig.REQUIRED_ENTITY_REMOVAL_PERMISSION_LEVEL.get());
		return permissions instanceof LevelBasedPermissionSet levelBasedPermissionSet
				&& levelBasedPermissionSet.level().isEqualOrHigherThan(required);
	}
}
