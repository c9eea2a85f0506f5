package nl.quavovik.crashguard.common;

import java.nio.file.Path;

import nl.quavovik.crashguard.recovery.CrashRecoveryInfo;

/**
 * Formats a crash summary as a Discord message: bold labels, code spans for class names and the
 * message in a code block, so Discord shows it as written.
 */
public final class DiscordReportFormatter {

	private DiscordReportFormatter() {
	}

	public static String format(CrashSummary summary) {
		StringBuilder report = new StringBuilder("**CrashGuard crash report**");
		line(report, "Crash type", summary.crashTitle());
		line(report, "Recovery Safety", summary.recoverySafety().label());
		line(report, "Exception", "`" + summary.exceptionClass() + "`");
		String suspect = summary.suspectedMod();
		if (summary.suspectedModConfidence() != null && !summary.suspectedModConfidence().isBlank()) {
			suspect += " (confidence: " + summary.suspectedModConfidence() + ")";
		}
		line(report, "Suspected mod", suspect);
		line(report, "Minecraft", summary.minecraftVersion());
		line(report, "Loader", summary.loaderName() + " " + summary.loaderVersion());
		// Only the file name: the full path would show the player's folders.
		Path fileName = summary.crashReportPath() == null ? null : summary.crashReportPath().getFileName();
		line(report, "Crash report", fileName == null ? "Unavailable" : "`" + fileName + "`");

		if (summary.tickingEntityCrash()) {
			EntityInfo entity = summary.entityInfo();
			line(report, "Entity type", entity.entityType());
			line(report, "Entity UUID", entity.entityUuid());
			line(report, "Entity position", entity.entityPosition());
			line(report, "Dimension", entity.entityDimension());
		}

		report.append("\n**Message:**\n```\n").append(summary.exceptionMessage()).append("\n```");
		if (summary.safeModeWarning()) {
			report.append("\n:warning: **Safe Mode warning:** ").append(CrashRecoveryInfo.SAFE_MODE_WARNING_MESSAGE);
		}
		return report.toString();
	}

	private static void line(StringBuilder report, String label, String value) {
		report.append("\n**").append(label).append(":** ").append(value == null || value.isBlank() ? "Unavailable" : value);
	}
}
