/*
 * Holds fixed player-facing texts for entity removal outcomes; the class only carries constants
 * and cannot be instantiated.
 */
package nl.quavovik.crashguard.removal;

public final class CrashGuardEntityRemovalMessages {

	public static final String SERVER_REQUIRED = "Entity removal requires CrashGuard to be installed on the server.";
	public static final String NO_PERMISSION = "You do not have permission to remove crashing entities.";
	public static final String NOT_FOUND = "The entity could not be found. It may already be removed or the world is not loaded.";
	public static final String SUCCESS = "Crashing entity removed successfully.";

	private CrashGuardEntityRemovalMessages() {
	}
}
