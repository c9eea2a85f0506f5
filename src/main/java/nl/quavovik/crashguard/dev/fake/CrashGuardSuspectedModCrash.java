/*
 * Throws an unconditional RuntimeException from this class, giving a fixed test crash frame.
 */
package nl.quavovik.crashguard.dev.fake;

public final class CrashGuardSuspectedModCrash {
    private CrashGuardSuspectedModCrash() {
    }

    public static void throwCrash() {
        throw new RuntimeException("CrashGuard suspected mod detection test crash");
    }
}
