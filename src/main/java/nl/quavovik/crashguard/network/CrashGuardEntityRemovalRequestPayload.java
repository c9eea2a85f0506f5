/*
 * Carries a client's request to remove one entity (its UUID, dimension, type name, a crash report
 * path and a summary) to and from a network buffer. The buffer constructor reads the fields in the
 * same order that encode writes them. The compact constructor cuts each string to the same length
 * limit used on the wire.
 */
package nl.quavovik.crashguard.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

public record CrashGuardEntityRemovalRequestPayload(
        UUID entityUuid,
        Identifier dimension,
        String entityType,
        String crashReportPath,
        String clientSummary
) {
    public CrashGuardEntityRemovalRequestPayload(FriendlyByteBuf buffer) {
        this(buffer.readUUID(), buffer.readIdentifier(), buffer.readUtf(256), buffer.readUtf(1024), buffer.readUtf(4096));
    }

    /**
     * Null strings become empty and longer ones are cut, so a 300-character entityType keeps its
     * first 256 characters. The UUID and dimension are not checked here.
     */
    public CrashGuardEntityRemovalRequestPayload {
        entityType = sanitize(entityType, 256);
        crashReportPath = sanitize(crashReportPath, 1024);
        clientSummary = sanitize(clientSummary, 4096);
    }

    public static CrashGuardEntityRemovalRequestPayload decode(FriendlyByteBuf buffer) {
        return new CrashGuardEntityRemovalRequestPayload(buffer);
    }

    public static void encode(CrashGuardEntityRemovalRequestPayload payload, FriendlyByteBuf buffer) {
        buffer.writeUUID(payload.entityUuid());
        buffer.writeIdentifier(payload.dimension());
        buffer.writeUtf(payload.entityType(), 256);
        buffer.writeUtf(payload.crashReportPath(), 1024);
        buffer.writeUtf(payload.clientSummary(), 4096);
    }

    private static String sanitize(String value, int maxLength) {
        if (value == null) {
            return "";
        }

        return value.length() <= maxLength ? value : value.substring(0, maxLength);
    }
}
