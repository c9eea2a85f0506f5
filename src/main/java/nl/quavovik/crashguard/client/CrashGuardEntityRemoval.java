package nl.quavovik.crashguard.client;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import nl.quavovik.crashguard.network.CrashGuardEntityRemovalRequestPayload;
import nl.quavovik.crashguard.network.CrashGuardEntityRemovalResponsePayload;
import nl.quavovik.crashguard.network.CrashGuardNetwork;
import nl.quavovik.crashguard.recovery.CrashRecoveryInfo;
import nl.quavovik.crashguard.removal.CrashGuardEntityRemovalMessages;
import nl.quavovik.crashguard.server.CrashGuardServerEntityRemoval;

/**
 * The client's side of removing a crashing entity. In singleplayer the integrated server serves
 * the request itself; a remote server is reached through CrashGuardNetwork.
 */
public final class CrashGuardEntityRemoval {
    private static final String NO_TARGET = "The crashing entity's UUID or dimension is unknown, so it cannot be removed.";

    private CrashGuardEntityRemoval() {
    }

    /**
     * The Remove Ticking Entity button's rule: a removal target, then a server that takes the
     * request, with removal switched on and the player permitted.
     */
    public static RemovalAvailability availability(CrashRecoveryInfo info) {
        if (!info.hasEntityRemovalTarget()) {
            return RemovalAvailability.disabled(NO_TARGET);
        }
        Minecraft minecraft = Minecraft.getInstance();
        IntegratedServer server = minecraft.getSingleplayerServer();
        if (server == null || minecraft.player == null) {
            return CrashGuardNetwork.canSendRemovalRequestToServer()
                    ? RemovalAvailability.enabled("")
                    : RemovalAvailability.disabled(CrashGuardEntityRemovalMessages.SERVER_REQUIRED);
        }
        if (!CrashGuardServerEntityRemoval.serverRemovalEnabled(server)) {
            return RemovalAvailability.disabled(CrashGuardEntityRemovalMessages.SERVER_REQUIRED);
        }
        ServerPlayer player = server.getPlayerList().getPlayer(minecraft.player.getUUID());
        if (player == null || !CrashGuardServerEntityRemoval.hasRemovalPermission(player)) {
            return RemovalAvailability.disabled(CrashGuardEntityRemovalMessages.NO_PERMISSION);
        }
        return RemovalAvailability.enabled("");
    }

    /**
     * Sends the removal request; the response is handed to onResponse on the client thread.
     */
    public static void requestRemoval(CrashRecoveryInfo info, Consumer<CrashGuardEntityRemovalResponsePayload> onResponse) {
        Minecraft minecraft = Minecraft.getInstance();
        CrashGuardEntityRemovalRequestPayload request = new CrashGuardEntityRemovalRequestPayload(
                UUID.fromString(info.entityUuid()),
                Identifier.parse(info.entityDimension()),
                info.entityType(),
                info.crashReportPath().toString(),
                info.copySummary());
        IntegratedServer server = minecraft.getSingleplayerServer();
        if (server == null) {
            CrashGuardNetwork.sendEntityRemovalRequestToServer(request);
            return;
        }

        UUID playerUuid = minecraft.player.getUUID();
        server.execute(() -> {
            CrashGuardServerEntityRemoval.RemovalResult result = CrashGuardServerEntityRemoval.removeFromPlayerRequest(
                    server.getPlayerList().getPlayer(playerUuid),
                    request.entityUuid(),
                    request.dimension(),
                    request.entityType(),
                    request.crashReportPath(),
                    request.clientSummary());
            minecraft.execute(() -> onResponse.accept(new CrashGuardEntityRemovalResponsePayload(result.resultCode(), result.message())));
        });
    }

    /**
     * Ends the world that recovery kept open for a ticking-entity crash, then opens the screen;
     * without a world it only opens the screen.
     */
    public static void closeRetainedDedicatedServerConnection(Screen screen) {
        Minecraft.getInstance().disconnect(screen);
    }

    /**
     * enabled(text) keeps the text too; the screen shows disabledReason only while disabled.
     */
    public record RemovalAvailability(boolean enabled, String disabledReason) {
        public static RemovalAvailability enabled(String text) {
            return new RemovalAvailability(true, text);
        }

        public static RemovalAvailability disabled(String reason) {
            return new RemovalAvailability(false, reason);
        }
    }
}
