package nl.quavovik.crashguard.common;

/**
 * How risky it is to keep playing after a recovered crash in an area.
 */
public enum RecoverySafetyLevel {
	SAFE("Safe"),
	CAUTION("Caution"),
	DANGEROUS("Dangerous");

	private final String label;

	RecoverySafetyLevel(String label) {
		this.label = label;
	}

	public String label() {
		return label;
	}
}
