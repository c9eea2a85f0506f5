/*
 * Keeps the 50 most recent crash summaries, newest first, in a deque guarded by the class lock.
 * entries returns an immutable snapshot copied under that lock.
 */
package nl.quavovik.crashguard.recovery;

import java.util.ArrayDeque;
import java.util.List;

import nl.quavovik.crashguard.common.CrashHistoryEntry;

public final class CrashRecoveryHistory {
    private static final int MAX_ENTRIES = 50;
    private static final ArrayDeque<CrashHistoryEntry> ENTRIES = new ArrayDeque<>();

    private CrashRecoveryHistory() {
    }

    /**
     * The 51st record drops the oldest entry.
     */
    public static synchronized void record(CrashRecoveryInfo info) {
        ENTRIES.addFirst(CrashHistoryEntry.from(info.toCrashSummary()));
        while (ENTRIES.size() > MAX_ENTRIES) {
            ENTRIES.removeLast();
        }
    }

    public static synchronized List<CrashHistoryEntry> entries() {
        return List.copyOf(ENTRIES);
    }
}
