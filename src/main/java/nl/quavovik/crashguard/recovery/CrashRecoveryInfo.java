/*
 * Holds everything known about one recovered client crash and turns it into text: a plain summary
 * for copying, an entity-details block, and a Discord report built from a CrashSummary. Entity
 * type and position are not fields; they are looked up by label in the details list. The entity
 * namespace, EntityInfo and CrashSummary are all rebuilt from that lookup on each call. The
 * compact constructor fills in defaults, so the text builders can call isBlank and label() without
 * null checks.
 */
package nl.quavovik.crashguard.recovery;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.List;

import nl.quavovik.crashguard.common.CrashSummary;
import nl.quavovik.crashguard.common.DiscordReportFormatter;
import nl.quavovik.crashguard.common.EntityInfo;
import nl.quavovik.crashguard.common.RecoverySafetyLevel;

public record CrashRecoveryInfo(
		String crashTitle,
		String exceptionClass,
		String exceptionMessage,
		String suspectedMod,
		Path crashReportPath,
		String minecraftVersion,
		String loaderName,
		String loaderVersion,
		RecoveryArea recoveryArea,
		LocalDateTime timestamp,
		RecoverySafetyLevel recoverySafety,
		String suspectedModConfidence,
		int recoveryCount,
		int sameCrashCount,
		int suspectedModExceptionCount,
		boolean safeModeWarning,
		List<Detail> details,
		String entityUuid,
		String entityDimension
) {

	/**
	 * Normalises the inputs. details is copied into an unmodifiable list, and List.copyOf rejects
	 * a null list or null elements. A missing timestamp becomes the current time, a missing safety
	 * level is taken from the recovery area, and null strings become empty. recoveryArea must be
	 * non-null whenever recoverySafety is null.
	 */
	public CrashRecoveryInfo {
		details = List.copyOf(details);
		timestamp = timestamp == null ? LocalDateTime.now() : timestamp;
		recoverySafety = recoverySafety == null ? recoveryArea.safetyLevel() : recoverySafety;
		suspectedModConfidence = suspectedModConfidence == null ? "" : suspectedModConfidence;
		entityUuid = entityUuid == null ? "" : entityUuid;
		entityDimension = entityDimension == null ? "" : entityDimension;
	}

	public static final String SAFE_MODE_WARNING_MESSAGE = "This world or mod setup may be unstable. Try removing the suspected mod.";
	public static final String TICKING_ENTITY_WARNING_MESSAGE =
			"This crash happened while ticking an entity. The world may crash again when loaded if the same entity is still present. Try removing the suspected mod, restoring a backup, or deleting the broken entity with external tools.";

	public String loaderDisplay() {
		return loaderName + "/" + loaderVersion;
	}

	public String copySummary() {
		String summary = "CrashGuard recovered a client-side crash."
				+ "\n\nCrash type:\n" + crashTitle
				+ "\n\nRecovery Safety:\n" + recoverySafety.label()
				+ "\n\nException:\n" + exceptionClass
				+ "\n\nMessage:\n" + exceptionMessage
				+ "\n\nSuspected mod:\n" + suspectedMod;

		// Confidence follows the suspected mod after a single newline, so it reads as part of the
		// same block.
		if (hasSuspectedModConfidence()) {
			summary += "\nConfidence:\n" + suspectedModConfidence;
		}

		summary += "\n\nCrash report:\n" + crashReportPath
				+ "\n\nMinecraft:\n" + minecraftVersion
				+ "\n\nLoader:\n" + loaderDisplay();

		if (safeModeWarning) {
			summary += "\n\nSafe Mode warning:\n" + SAFE_MODE_WARNING_MESSAGE;
		}

		if (recoveryArea == RecoveryArea.TICKING_ENTITY) {
			summary += "\n\nTicking entity warning:\n" + TICKING_ENTITY_WARNING_MESSAGE;
		}

		// Details are printed in list order. Every entry with a duplicate label appears here,
		// while detailValue returns only the first.
		if (!details.isEmpty()) {
			summary += "\n\nExtra details:";
			for (Detail detail : details) {
				summary += "\n" + detail.label() + ": " + detail.value();
			}
		}

		return summary;
	}

	public String discordReport() {
		return DiscordReportFormatter.format(toCrashSummary());
	}

	public String entityInfoSummary() {
		String summary = "CrashGuard ticking entity crash details."
				+ "\n\nEntity type:\n" + valueOrUnavailable(entityType())
				+ "\n\nEntity UUID:\n" + valueOrUnavailable(entityUuid())
				+ "\n\nEntity position:\n" + valueOrUnavailable(entityPosition())
				+ "\n\nDimension:\n" + valueOrUnavailable(entityDimension())
				+ "\n\nSuspected mod:\n" + suspectedMod
				+ "\n\nCrash report:\n" + crashReportPath;

		String namespace = suspectedEntityNamespace();
		if (!namespace.isBlank()) {
			summary += "\n\nSuspected entity namespace/mod:\n" + namespace;
		}

		return summary;
	}

	public boolean hasSuspectedModConfidence() {
		return !suspectedModConfidence.isBlank();
	}

	/**
	 * Both entity checks require a ticking-entity crash, so entity data carried by any other area
	 * is ignored.
	 */
	public boolean hasEntityRemovalTarget() {
		return recoveryArea == RecoveryArea.TICKING_ENTITY && entityInfo().hasRemovalTarget();
	}

	public boolean hasEntityDetails() {
		return recoveryArea == RecoveryArea.TICKING_ENTITY && entityInfo().hasAnyValue();
	}

	public String entityType() {
		return detailValue("Entity type");
	}

	public String entityPosition() {
		return detailValue("Entity position");
	}

	/**
	 * Takes the text before the first colon: "minecraft:zombie" gives "minecraft". An empty type,
	 * a type with no colon, or a leading colon (index 0) gives "".
	 */
	public String suspectedEntityNamespace() {
		String entityType = entityType();
		int separator = entityType.indexOf(':');
		if (separator <= 0) {
			return "";
		}
		return entityType.substring(0, separator);
	}

	/**
	 * Searches linearly for an exact, case-sensitive label and returns the first match, or "" when
	 * none matches, never null.
	 */
	public String detailValue(String label) {
		for (Detail detail : details) {
			if (detail.label().equals(label)) {
				return detail.value();
			}
		}
		return "";
	}

	public EntityInfo entityInfo() {
		return new EntityInfo(
				entityType(),
				entityUuid,
				entityPosition(),
				entityDimension,
				suspectedEntityNamespace()
		);
	}

	/**
	 * The final flag is true only for ticking-entity crashes.
	 */
	public CrashSummary toCrashSummary() {
		return new CrashSummary(
				timestamp,
				crashTitle,
				exceptionClass,
				exceptionMessage,
				suspectedMod,
				suspectedModConfidence,
				recoverySafety,
				crashReportPath,
				minecraftVersion,
				loaderName,
				loaderVersion,
				entityInfo(),
				safeModeWarning,
				recoveryArea == RecoveryArea.TICKING_ENTITY
		);
	}

	/**
	 * Null, empty and whitespace-only values all print as "Unavailable".
	 */
	private static String valueOrUnavailable(String value) {
		return value == null || value.isBlank() ? "Unavailable" : value;
	}

	public record Detail(String label, String value) {
	}
}
