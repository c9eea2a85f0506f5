/*
 * Lists the kinds of client crash that can be recovered. Each has a display title, a config switch
 * that decides whether recovery is attempted, and a fixed safety level.
 */
package nl.quavovik.crashguard.recovery;

import nl.quavovik.crashguard.common.RecoverySafetyLevel;
import nl.quavovik.crashguard.config.CrashGuardConfig;

public enum RecoveryArea {
	GUI_SCREEN("GUI screen crash"),
	TOOLTIP("Tooltip crash"),
	RENDER("Render crash"),
	ENTITY_RENDER("Entity rendering crash"),
	BLOCK_ENTITY_RENDER("Block entity rendering crash"),
	CLIENT_TICK("Client tick crash"),
	TICKING_ENTITY("Ticking entity crash");

	private final String title;

	RecoveryArea(String title) {
		this.title = title;
	}

	public String title() {
		return title;
	}

	/**
	 * Reads config values on each call rather than caching them. Block entity rendering needs both
	 * the general render switch and its own switch, and entity ticking shares the client tick
	 * switch.
	 */
	public boolean isEnabled() {
		return switch (this) {
			case GUI_SCREEN -> CrashGuardConfig.ENABLE_GUI_CRASH_RECOVERY.get();
			case TOOLTIP -> CrashGuardConfig.ENABLE_TOOLTIP_CRASH_RECOVERY.get();
			case RENDER, ENTITY_RENDER -> CrashGuardConfig.ENABLE_RENDER_CRASH_RECOVERY.get();
			case BLOCK_ENTITY_RENDER -> CrashGuardConfig.ENABLE_RENDER_CRASH_RECOVERY.get()
					&& CrashGuardConfig.ENABLE_BLOCK_ENTITY_RENDER_RECOVERY.get();
			case CLIENT_TICK, TICKING_ENTITY -> CrashGuardConfig.ENABLE_CLIENT_TICK_CRASH_RECOVERY.get();
		};
	}

	/**
	 * GUI and tooltip crashes are SAFE, rendering crashes are CAUTION, and tick crashes are
	 * DANGEROUS. CrashRecoveryInfo falls back to this value when no safety level is given.
	 */
	public RecoverySafetyLevel safetyLevel() {
		return switch (this) {
			case GUI_SCREEN, TOOLTIP -> RecoverySafetyLevel.SAFE;
			case RENDER, ENTITY_RENDER, BLOCK_ENTITY_RENDER -> RecoverySafetyLevel.CAUTION;
			case CLIENT_TICK, TICKING_ENTITY -> RecoverySafetyLevel.DANGEROUS;
		};
	}
}
