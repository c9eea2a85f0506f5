/*
 * Gives the client and server networking entry points for entity removal. The three capability
 * checks each return false whatever their argument. Both register methods and all three send
 * methods only write one log line each, and nothing is sent or registered here.
 */
package nl.quavovik.crashguard.network;

import net.minecraft.server.level.ServerPlayer;

import nl.quavovik.crashguard.CrashGuard;

public final class CrashGuardNetwork {
    private CrashGuardNetwork() {
    }

    public static void register() {
        CrashGuard.LOGGER.info("CrashGuard Fabric 26.2 networking bridge loaded with server entity removal disabled.");
    }

    public static void registerClient() {
        CrashGuard.LOGGER.debug("CrashGuard Fabric 26.2 client networking bridge loaded.");
    }

    public static boolean canSendToServer(CrashGuardEntityRemovalStatusRequestPayload payload) {
        return false;
    }

    public static boolean canSendRemovalRequestToServer() {
        return false;
    }

    public static void sendStatusRequestToServer() {
        CrashGuard.LOGGER.debug("CrashGuard skipped entity removal status request because Fabric 26.2 networking is not ported yet.");
    }

    public static void sendEntityRemovalRequestToServer(CrashGuardEntityRemovalRequestPayload payload) {
        CrashGuard.LOGGER.warn("CrashGuard cannot send entity removal request: server-side entity removal networking is disabled on Fabric 26.2.");
    }

    public static boolean canSendEntityRemovalStatus(ServerPlayer player) {
        return false;
    }

    /**
     * A null player is logged as "unknown" instead of being dereferenced.
     */
    public static void sendEntityRemovalStatus(ServerPlayer player) {
        CrashGuard.LOGGER.debug("CrashGuard skipped sending entity removal status to player {} because Fabric 26.2 networking is not ported yet.",
                player == null ? "unknown" : player.getPlainTextName());
    }
}
