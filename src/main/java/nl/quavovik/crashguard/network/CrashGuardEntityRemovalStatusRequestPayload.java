/*
 * A status request with no fields. encode writes nothing and decode reads nothing and returns the
 * shared INSTANCE, so the packet's type alone carries the message.
 */
package nl.quavovik.crashguard.network;

import net.minecraft.network.FriendlyByteBuf;

public record CrashGuardEntityRemovalStatusRequestPayload() {
    public static final CrashGuardEntityRemovalStatusRequestPayload INSTANCE = new CrashGuardEntityRemovalStatusRequestPayload();

    public static CrashGuardEntityRemovalStatusRequestPayload decode(FriendlyByteBuf buffer) {
        return INSTANCE;
    }

    public static void encode(CrashGuardEntityRemovalStatusRequestPayload payload, FriendlyByteBuf buffer) {
    }
}
