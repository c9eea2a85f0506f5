/*
 * Arms a one-shot render frame crash. Scheduling sets a static flag, and the next check clears it
 * and throws, so the frames after that run normally.
 */
package nl.quavovik.crashguard.dev;

import nl.quavovik.crashguard.CrashGuard;

/**
 * One-shot test: the next frame's GameRenderer.render call throws.
 */
public final class CrashGuardRenderTestHooks {
    private static boolean pendingRenderCrash;

    private CrashGuardRenderTestHooks() {
    }

    static void scheduleRenderCrash() {
        pendingRenderCrash = true;
    }

    public static void throwIfPendingRenderCrash() {
        if (pendingRenderCrash) {
            // The flag is cleared before the throw, so the recovered frame does not find it set
            // and crash again.
            pendingRenderCrash = false;
            CrashGuard.LOGGER.info("CrashGuard debug render test triggering actual crash in the render frame.");
            throw new RuntimeException("CrashGuard render recovery test crash");
        }
    }
}
