/*
 * Holds every setting as a static Value. Each Value adds itself to VALUES as the class
 * initializes, in declaration order. load resets each one from the properties file, or writes the
 * file from that same list when it is missing. get then returns the current value. A value that is
 * missing or fails to parse falls back to its default with a warning, so a bad file never stops
 * the game from starting.
 */
package nl.quavovik.crashguard.config;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Function;

import nl.quavovik.crashguard.CrashGuard;

/**
 * Every setting, read from one plain key=value file in the config folder at start. A missing file
 * is written with the defaults; a missing or unreadable value keeps its default.
 */
public final class CrashGuardConfig {
	public static final String FILE_NAME = "crashguard.properties";
	/**
	 * Must stay above the Value fields: static fields initialize top to bottom, so a Value
	 * declared before this list would reach add while the list is still null.
	 */
	private static final List<Value<?>> VALUES = new ArrayList<>();

	public static final Value<Boolean> ENABLE_CRASH_RECOVERY = bool("enableCrashRecovery", true,
			"Master switch: recover client crashes instead of crashing the game.");
	public static final Value<Integer> MAX_RECOVERIES_PER_SESSION = integer("maxRecoveriesPerSession", 10,
			"Recoveries allowed per game session; later crashes crash the game as usual.");
	public static final Value<Integer> MAX_SAME_CRASH_RECOVERIES_PER_SESSION = integer("maxSameCrashRecoveriesPerSession", 3,
			"Identical crashes recovered before the Safe Mode warning shows; with 3, the fourth sets it.");
	public static final Value<Boolean> ENABLE_SUSPECTED_MOD_DETECTION = bool("enableSuspectedModDetection", true,
			"Name the mod whose code threw.");
	public static final Value<Boolean> ENABLE_SAFE_MODE_WARNINGS = bool("enableSafeModeWarnings", true,
			"Warn when the same crash keeps coming back.");
	public static final Value<Boolean> SAVE_CRASH_REPORTS = bool("saveCrashReports", true,
			"Save a crash report for each recovery; with this off, no crash is recovered.");
	public static final Value<Boolean> ENABLE_GUI_CRASH_RECOVERY = bool("enableGuiCrashRecovery", true,
			"Recover crashes while drawing a screen.");
	public static final Value<Boolean> ENABLE_TOOLTIP_CRASH_RECOVERY = bool("enableTooltipCrashRecovery", true,
			"Recover crashes while drawing a tooltip.");
	public static final Value<Boolean> ENABLE_RENDER_CRASH_RECOVERY = bool("enableRenderCrashRecovery", true,
			"Recover crashes while rendering a frame or an entity.");
	public static final Value<Boolean> ENABLE_BLOCK_ENTITY_RENDER_RECOVERY = bool("enableBlockEntityRenderRecovery", true,
			"Recover crashes while rendering a block entity (needs enableRenderCrashRecovery too).");
	public static final Value<Boolean> ENABLE_CLIENT_TICK_CRASH_RECOVERY = bool("enableClientTickCrashRecovery", true,
			"Recover crashes in the client tick and while ticking an entity.");
	public static final Value<Boolean> COPY_BUTTON_ENABLED = bool("copyButtonEnabled", true,
			"Show the Copy Crash Summary button.");
	public static final Value<Boolean> ENABLE_SERVER_ENTITY_REMOVAL = bool("enableServerEntityRemoval", true,
			"Let the server remove a crashing entity by its exact UUID.");
	public static final Value<Boolean> ALLOW_DEDICATED_SERVER_ENTITY_REMOVAL = bool("allowDedicatedServerEntityRemoval", false,
			"Allow that removal on dedicated servers too, not only in singleplayer.");
	public static final Value<Integer> REQUIRED_ENTITY_REMOVAL_PERMISSION_LEVEL = integer("requiredEntityRemovalPermissionLevel", 2,
			"Permission level (0 to 4) needed to remove a crashing entity.");

	private CrashGuardConfig() {
	}

	/**
	 * When the file is missing, the defaults are written and load returns, so every value ends at
	 * its default.
	 */
	public static void load(Path file) {
		if (!Files.exists(file)) {
			writeDefaults(file);
			return;
		}

		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(file)) {
			properties.load(reader);
		} catch (IOException exception) {
			// After a read failure the loop below still runs; each key the properties lack falls
			// back to its default.
			CrashGuard.LOGGER.warn("CrashGuard could not read config {}; using defaults.", file, exception);
		}
		// Every value reads, even an absent key, whose null resets it to its default, so a
		// repeated load keeps no stale value.
		for (Value<?> value : VALUES) {
			value.read(properties.getProperty(value.key));
		}
	}

	private static void writeDefaults(Path file) {
		// Resetting first makes a load that finds no file set every value back to its default,
		// even after an earlier load.
		for (Value<?> value : VALUES) {
			value.read(null);
		}
		try {
			Files.createDirectories(file.getParent());
			try (Writer writer = Files.newBufferedWriter(file)) {
				writer.write("# CrashGuard settings. A change takes effect at the next start.\n");
				for (Value<?> value : VALUES) {
					// Each entry is a blank line, its comment and key=default, for example "#
					// Recoveries allowed per game session; ..." followed by
					// maxRecoveriesPerSession=10.
					writer.write("\n# " + value.comment + "\n" + value.key + "=" + value.defaultValue + "\n");
				}
			}
		} catch (IOException exception) {
			CrashGuard.LOGGER.warn("CrashGuard could not write default config {}.", file, exception);
		}
	}

	private static Value<Boolean> bool(String key, boolean defaultValue, String comment) {
		// Only lowercase true or false match after trimming; "TRUE" or "yes" throws, and read
		// keeps the default with a warning.
		return add(new Value<>(key, defaultValue, comment, text -> switch (text) {
			case "true" -> true;
			case "false" -> false;
			default -> throw new IllegalArgumentException("not true or false");
		}));
	}

	private static Value<Integer> integer(String key, int defaultValue, String comment) {
		// Integer.valueOf throws NumberFormatException, a subclass of IllegalArgumentException, so
		// "ten" or a number past the int range is caught by read and leaves the default, such as
		// 10.
		return add(new Value<>(key, defaultValue, comment, Integer::valueOf));
	}

	private static <T> Value<T> add(Value<T> value) {
		VALUES.add(value);
		return value;
	}

	/**
	 * One setting: its key, default, file comment and parser. Value starts at the default, so get
	 * works before any load.
	 */
	public static final class Value<T> {
		private final String key;
		private final T defaultValue;
		private final String comment;
		private final Function<String, T> parser;
		private T value;

		private Value(String key, T defaultValue, String comment, Function<String, T> parser) {
			this.key = key;
			this.defaultValue = defaultValue;
			this.comment = comment;
			this.parser = parser;
			this.value = defaultValue;
		}

		public T get() {
			return value;
		}

		/**
		 * Resetting before parsing makes a failed parse leave the default rather than an earlier
		 * value; the warning shows the raw, untrimmed text.
		 */
		private void read(String text) {
			value = defaultValue;
			if (text == null) {
				return;
			}
			try {
				value = parser.apply(text.trim());
			} catch (IllegalArgumentException exception) {
				CrashGuard.LOGGER.warn("CrashGuard config value {}={} is invalid ({}); using {}.", key, text, exception.getMessage(), defaultValue);
			}
		}
	}
}
