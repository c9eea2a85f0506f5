package nl.quavovik.crashguard.common;

import java.nio.file.Path;
import java.time.LocalDateTime;

/**
 * The facts of one recovered crash, as the history and the Discord report use them.
 */
public record CrashSummary(
		LocalDateTime timestamp,
		String crashTitle,
		String exceptionClass,
		String exceptionMessage,
		String suspectedMod,
		String suspectedModConfidence,
		RecoverySafetyLevel recoverySafety,
		Path crashReportPath,
		String minecraftVersion,
		String loaderName,
		String loaderVersion,
		EntityInfo entityInfo,
		boolean safeModeWarning,
		boolean tickingEntityCrash
) {
}
