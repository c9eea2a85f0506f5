/*
 * Throws a RuntimeException whose text is the public MESSAGE constant, so it can be matched by
 * message.
 */
package nl.quavovik.crashguard.dev.fake;

public final class CrashGuardRepeatCrash {
    public static final String MESSAGE = "CrashGuard repeated recovery test crash";

    private CrashGuardRepeatCrash() {
    }

    public static void throwCrash() {
        throw new RuntimeException(MESSAGE);
    }
}
