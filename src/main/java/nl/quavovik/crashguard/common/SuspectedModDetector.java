package nl.quavovik.crashguard.common;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Guesses which loaded mod threw, from the package names in the stack trace: a frame whose class
 * name has the mod id as one of its package parts (ignoring case, '-' and '_') belongs to that
 * mod.
 */
public final class SuspectedModDetector {
	public static final Detection NONE = new Detection("Unknown", "");
	public static final Detection DISABLED = new Detection("Unknown (suspected mod detection is disabled)", "");

	/**
	 * The loader's, the game's and the platform's own ids; they never become suspects.
	 */
	private static final Set<String> IGNORED_MOD_IDS = Set.of("minecraft", "java", "fabricloader", "fabric-api", "mixinextras");
	/**
	 * The cause chain is followed this far, like the root cause lookup in CrashGuardRecovery.
	 */
	private static final int MAX_CAUSE_DEPTH = 20;

	private SuspectedModDetector() {
	}

	public static boolean isIgnoredModId(String modId) {
		return modId == null || modId.isBlank() || IGNORED_MOD_IDS.contains(modId.toLowerCase(Locale.ROOT));
	}

	/**
	 * The first matching frame wins, outermost throwable first. Confidence: High when the frame
	 * that threw belongs to the mod, Medium when a frame further down the same stack does, Low
	 * when only a cause's stack names it.
	 */
	public static Detection detect(Throwable throwable, List<ModCandidate> candidates, boolean enabled) {
		if (!enabled) {
			return DISABLED;
		}

		Throwable cursor = throwable;
		for (int depth = 0; cursor != null && depth <= MAX_CAUSE_DEPTH; depth++) {
			StackTraceElement[] frames = cursor.getStackTrace();
			for (int index = 0; index < frames.length; index++) {
				ModCandidate candidate = owner(frames[index].getClassName(), candidates);
				if (candidate != null) {
					String confidence = depth > 0 ? "Low" : index == 0 ? "High" : "Medium";
					return new Detection(candidate.displayName(), confidence);
				}
			}
			cursor = cursor.getCause();
		}
		return NONE;
	}

	private static ModCandidate owner(String className, List<ModCandidate> candidates) {
		String[] parts = className.split("\\.");
		// The last part is the class's own name, not a package.
		for (int part = 0; part < parts.length - 1; part++) {
			for (ModCandidate candidate : candidates) {
				if (!isIgnoredModId(candidate.modId()) && normalize(parts[part]).equals(normalize(candidate.modId()))) {
					return candidate;
				}
			}
		}
		return null;
	}

	private static String normalize(String modId) {
		return modId.toLowerCase(Locale.ROOT).replace("-", "").replace("_", "");
	}

	public record ModCandidate(String modId, String displayName) {
	}

	public record Detection(String suspectedMod, String confidence) {
	}
}
