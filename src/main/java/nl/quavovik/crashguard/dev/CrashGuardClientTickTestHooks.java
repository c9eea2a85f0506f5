package nl.quavovik.crashguard.dev;

import nl.quavovik.crashguard.CrashGuard;

/**
 * One-shot test: the next client tick runs the armed crash at its head. The repeated and suspected
 * mod crashes are thrown here too, by their dev/fake classes.
 */
public final class CrashGuardClientTickTestHooks {
    private static Runnable pendingClientTickCrash;

    private CrashGuardClientTickTestHooks() {
    }

    static void scheduleClientTickCrash(Runnable crash) {
        pendingClientTickCrash = crash;
    }

    public static void throwIfPendingClientTickCrash() {
        Runnable crash = pendingClientTickCrash;
        if (crash != null) {
            pendingClientTickCrash = null;
            CrashGuard.LOGGER.info("CrashGuard debug client tick test triggering actual crash in Minecraft.tick.");
            crash.run();
        }
    }
}
