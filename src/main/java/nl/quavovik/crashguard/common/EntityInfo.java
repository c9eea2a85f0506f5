package nl.quavovik.crashguard.common;

/**
 * The ticking entity's facts as text; an unknown value is "".
 */
public record EntityInfo(
		String entityType,
		String entityUuid,
		String entityPosition,
		String entityDimension,
		String suspectedNamespace
) {

	/**
	 * The server can only remove an entity by its exact UUID in a known dimension.
	 */
	public boolean hasRemovalTarget() {
		return !isBlank(entityUuid) && !isBlank(entityDimension);
	}

	public boolean hasAnyValue() {
		return !isBlank(entityType) || !isBlank(entityUuid) || !isBlank(entityPosition)
				|| !isBlank(entityDimension) || !isBlank(suspectedNamespace);
	}

	private static boolean isBlank(String value) {
		return value == null || value.isBlank();
	}
}
