/*
 * Holds two flags, whether entity removal is enabled and whether the player has permission,
 * written and read as two booleans in that fixed order. Reading them in the other order would swap
 * their meaning.
 */
package nl.quavovik.crashguard.network;

import net.minecraft.network.FriendlyByteBuf;

public record CrashGuardEntityRemovalStatusPayload(boolean enabled, boolean hasPermission) {
    public CrashGuardEntityRemovalStatusPayload(FriendlyByteBuf buffer) {
        this(buffer.readBoolean(), buffer.readBoolean());
    }

    public static CrashGuardEntityRemovalStatusPayload decode(FriendlyByteBuf buffer) {
        return new CrashGuardEntityRemovalStatusPayload(buffer);
    }

    public static void encode(CrashGuardEntityRemovalStatusPayload payload, FriendlyByteBuf buffer) {
        buffer.writeBoolean(payload.enabled());
        buffer.writeBoolean(payload.hasPermission());
    }
}
