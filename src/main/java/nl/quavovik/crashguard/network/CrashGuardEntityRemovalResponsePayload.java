/*
 * Carries a result code and a message back for an entity removal request, as two length-limited
 * strings read in the order encode writes them. The compact constructor turns null into an empty
 * string and cuts the strings to 64 and 512 characters.
 */
package nl.quavovik.crashguard.network;

import net.minecraft.network.FriendlyByteBuf;

public record CrashGuardEntityRemovalResponsePayload(String resultCode, String message) {
    public CrashGuardEntityRemovalResponsePayload(FriendlyByteBuf buffer) {
        this(buffer.readUtf(64), buffer.readUtf(512));
    }

    public CrashGuardEntityRemovalResponsePayload {
        resultCode = sanitize(resultCode, 64);
        message = sanitize(message, 512);
    }

    public static CrashGuardEntityRemovalResponsePayload decode(FriendlyByteBuf buffer) {
        return new CrashGuardEntityRemovalResponsePayload(buffer);
    }

    /**
     * This is an exact, case-sensitive match, so an empty code, including one made from null,
     * counts as failure.
     */
    public boolean success() {
        return "success".equals(resultCode);
    }

    public static void encode(CrashGuardEntityRemovalResponsePayload payload, FriendlyByteBuf buffer) {
        buffer.writeUtf(payload.resultCode(), 64);
        buffer.writeUtf(payload.message(), 512);
    }

    private static String sanitize(String value, int maxLength) {
        if (value == null) {
            return "";
        }

        return value.length() <= maxLength ? value : value.substring(0, maxLength);
    }
}
