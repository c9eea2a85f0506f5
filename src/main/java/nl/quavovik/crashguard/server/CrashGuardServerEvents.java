/*
 * Registers a join hook that sends a newly connected player the server's entity removal status,
 * when the network layer reports it can. Any throwable raised while sending is logged as a warning
 * and swallowed, so it does not propagate out of the join handler.
 */
package nl.quavovik.crashguard.server;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.level.ServerPlayer;

import nl.quavovik.crashguard.CrashGuard;
import nl.quavovik.crashguard.network.CrashGuardNetwork;

public final class CrashGuardServerEvents {

	private CrashGuardServerEvents() {
	}

	public static void register() {
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> onPlayerLoggedIn(handler.player));
	}

	private static void onPlayerLoggedIn(ServerPlayer player) {
		try {
			if (!CrashGuardNetwork.canSendEntityRemovalStatus(player)) {
				return;
			}

			CrashGuardNetwork.sendEntityRemovalStatus(player);
		} catch (Throwable throwable) {
			CrashGuard.LOGGER.warn("CrashGuard failed to send entity removal server status.", throwable);
		}
	}
}
