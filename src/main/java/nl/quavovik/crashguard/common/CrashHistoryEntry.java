/*
 * One history entry, a shortened copy of one recovered crash's summary.
 */
package nl.quavovik.crashguard.common;

import java.nio.file.Path;
import java.time.LocalDateTime;

/**
 * One line of the session's crash history.
 */
public record CrashHistoryEntry(
		LocalDateTime timestamp,
		String crashTitle,
		String exceptionClass,
		String suspectedMod,
		Path crashReportPath,
		boolean safeModeWarning
) {

	/**
	 * Copies the six fields the history shows and drops the rest of the summary, such as the
	 * message, versions and entity facts.
	 */
	public static CrashHistoryEntry from(CrashSummary summary) {
		return new CrashHistoryEntry(
				summary.timestamp(),
				summary.crashTitle(),
				summary.exceptionClass(),
				summary.suspectedMod(),
				summary.crashReportPath(),
				summary.safeModeWarning()
		);
	}
}
