/*
 * Reports the crash analyzer as unavailable; openAnalyzer always throws
 * UnsupportedOperationException, so callers must check isAnalyzerAvailable before calling it.
 */
package nl.quavovik.crashguard.integration;

import nl.quavovik.crashguard.recovery.CrashRecoveryInfo;

public final class CrashAnalyzerBridge {
    private CrashAnalyzerBridge() {
    }

    public static boolean isAnalyzerAvailable() {
        return false;
    }

    public static void openAnalyzer(CrashRecoveryInfo crashRecoveryInfo) {
        throw new UnsupportedOperationException("Crash analyzer integration is not available yet.");
    }
}
