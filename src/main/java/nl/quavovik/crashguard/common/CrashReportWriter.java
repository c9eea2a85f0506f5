package nl.quavovik.crashguard.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.Supplier;

/**
 * Writes recovered crash reports under the game folder's crash-reports/, next to the game's own.
 */
public final class CrashReportWriter {
	private static final DateTimeFormatter FILE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss");

	private CrashReportWriter() {
	}

	/**
	 * The name tells the time, the area and the recovery count, for example
	 * crash-2026-12-17_10.15.30-crashguard-gui-1.txt; a name already taken gets -2, -3 and so on.
	 * Returns the file the report knows it was saved to, else the chosen path.
	 */
	public static Path saveRecoveredCrashReport(
			Path gameDirectory,
			LocalDateTime recoveredAt,
			String fileSuffix,
			int recoveryCount,
			ReportSaver saver,
			Supplier<Path> savedFile
	) throws IOException {
		Path directory = gameDirectory.resolve("crash-reports");
		Files.createDirectories(directory);
		String baseName = "crash-" + FILE_TIME.format(recoveredAt) + "-crashguard-" + fileSuffix + "-" + recoveryCount;
		Path target = directory.resolve(baseName + ".txt");
		for (int copy = 2; Files.exists(target); copy++) {
			target = directory.resolve(baseName + "-" + copy + ".txt");
		}

		if (!saver.save(target) || !Files.exists(target)) {
			throw new IOException("Crash report could not be written to " + target);
		}
		Path saved = savedFile.get();
		return saved == null ? target : saved;
	}

	@FunctionalInterface
	public interface ReportSaver {
		boolean save(Path path);
	}
}
