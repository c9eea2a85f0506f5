/*
 * Checks which rules decide whether a crash is recovered or thrown again. An area switch, the
 * global switch, the session maximum, disabled saving and an already open recovery screen each let
 * the original exception escape handle. Further tests check the Safe Mode warning once the same
 * crash repeats past its limit, and call SuspectedModDetector directly with hand-built stack
 * traces. Each test rewrites its settings, and the base class restores the defaults before every
 * test.
 */
package nl.quavovik.crashguard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;

import nl.quavovik.crashguard.client.CrashRecoveryScreen;
import nl.quavovik.crashguard.common.SuspectedModDetector;
import nl.quavovik.crashguard.common.SuspectedModDetector.Detection;
import nl.quavovik.crashguard.common.SuspectedModDetector.ModCandidate;
import nl.quavovik.crashguard.recovery.CrashGuardRecovery;

import org.junit.jupiter.api.Test;

/**
 * When a crash is recovered and when it goes on as a normal crash, the Safe Mode warning and the
 * suspected mod.
 */
class RecoveryRulesTest extends GameTest {
    /**
     * The warning text that appears on the screen and in the copied summary once the warning is
     * triggered.
     */
    private static final String CRASH_WARNING = "This world or mod setup may be unstable. Try removing the suspected mod.";
    @Test
    void switchedOffRecoveryLetsTheOriginalCrashGoOn() {
        // Switching off only the client tick area must let that crash through. The second call
        // switches off recovery as a whole and checks it with a different area.
        settings("enableClientTickCrashRecovery=false");
        assertCrashGoesOn("client_tick", "CrashGuard client tick recovery test crash");

        settings("enableCrashRecovery=false");
        assertCrashGoesOn("render", "CrashGuard render recovery test crash");
    }

    @Test
    void sessionMaximumAndSavingOffLetTheOriginalCrashGoOn() {
        // The maximum is set to one more than the recoveries so far, so exactly one more crash is
        // recovered. For example, with 3 recoveries so far the limit is 4: the fourth crash is
        // recovered and the fifth goes on.
        settings("maxRecoveriesPerSession=" + (CrashGuardRecovery.recoveryCount() + 1));
        launcher.handle("/crashguard test client_tick");
        assertInstanceOf(CrashRecoveryScreen.class, Minecraft.getInstance().gui.screen());
        // The rejoin closes the recovery screen. If it stayed open, the next crash would go on
        // because of the open screen rather than the maximum.
        rejoin();
        assertCrashGoesOn("client_tick", "CrashGuard client tick recovery test crash");

        // settings() writes the maximum back to 50, so here only the disabled saving can stop the
        // recovery.
        settings("saveCrashReports=false");
        int recoveries = CrashGuardRecovery.recoveryCount();
        RuntimeException crash = assertCrashGoesOn("client_tick", "CrashGuard client tick recovery test crash");
        // The reason for the refusal is attached to the original crash as its first suppressed
        // exception, and the recovery count must not change.
        assertEquals("Crash report saving is disabled in config.", crash.getSuppressed()[0].getMessage());
        assertEquals(recoveries, CrashGuardRecovery.recoveryCount());
    }

    @Test
    void clientTickCrashWithTheRecoveryScreenOpenGoesOn() {
        // The recovery screen from the GUI crash stays open, so the following crash is not
        // recovered.
        launcher.handle("/crashguard test gui");
        assertInstanceOf(CrashRecoveryScreen.class, Minecraft.getInstance().gui.screen());

        assertCrashGoesOn("client_tick", "CrashGuard client tick recovery test crash");
    }

    @Test
    void sameCrashOnceMoreThanTheLimitShowsTheSafeModeWarning() {
        // With a limit of 1, the first repeat stays within it and shows no warning; the second
        // identical crash goes past it.
        settings("maxSameCrashRecoveriesPerSession=1");
        launcher.handle("/crashguard test repeat");
        assertFalse(screenText().contains(CRASH_WARNING));
        rejoin();
        launcher.handle("/crashguard test repeat");

        assertTrue(screenText().contains(CRASH_WARNING), screenText());
        assertTrue(newestReport().contains("Safe Mode warning triggered: true"));
        launcher.handle("click Copy Crash Summary");
        assertTrue(clipboard().contains("Safe Mode warning:\n" + CRASH_WARNING));

        // The same crash past the limit with warnings switched off: the report still has the line,
        // but with false.
        settings("maxSameCrashRecoveriesPerSession=1", "enableSafeModeWarnings=false");
        rejoin();
        launcher.handle("/crashguard test repeat");
        assertTrue(newestReport().contains("Safe Mode warning triggered: false"));
    }

    @Test
    void suspectIsTheModWhoseCodeThrew() {
        List<ModCandidate> mods = List.of(
                new ModCandidate("crashguard", "CrashGuard (crashguard)"),
                new ModCandidate("example_mod", "Example Mod (example_mod)"));
        // The top frame is the mod's class, so the mod's own code threw and confidence is High.
        RuntimeException thrownByMod = crash("com.example.examplemod.Renderer", "net.minecraft.client.Minecraft");

        assertEquals(new Detection("Example Mod (example_mod)", "High"), SuspectedModDetector.detect(thrownByMod, mods, true));
        // With a game class on top and the mod's class only lower in the stack, confidence drops
        // to Medium.
        assertEquals(new Detection("Example Mod (example_mod)", "Medium"),
                SuspectedModDetector.detect(crash("net.minecraft.world.entity.Entity", "com.example.examplemod.Hooks"), mods, true));
        // The wrapper's own trace has no mod frame, so the mod is found only through the cause,
        // and confidence is Low.
        RuntimeException wrapper = new RuntimeException("wrapped", thrownByMod);
        wrapper.setStackTrace(crash("net.minecraft.client.Minecraft").getStackTrace());
        assertEquals(new Detection("Example Mod (example_mod)", "Low"), SuspectedModDetector.detect(wrapper, mods, true));
        // Only game and JDK frames, so no mod is suspected.
        assertEquals(SuspectedModDetector.NONE,
                SuspectedModDetector.detect(crash("net.minecraft.client.Minecraft", "java.lang.Thread"), mods, true));
        // The last argument switches detection off, which gives DISABLED even for a clear mod
        // frame.
        assertEquals(SuspectedModDetector.DISABLED, SuspectedModDetector.detect(thrownByMod, mods, false));
        assertTrue(SuspectedModDetector.isIgnoredModId("minecraft") && SuspectedModDetector.isIgnoredModId("fabricloader"));
    }

    /**
     * Returns the escaped exception so that callers can read its suppressed entries. The message
     * must match the hook's exactly, which shows that the original exception got out and not a
     * wrapper.
     */
    private static RuntimeException assertCrashGoesOn(String command, String message) {
        RuntimeException crash = assertThrows(RuntimeException.class, () -> launcher.handle("/crashguard test " + command));
        assertEquals(message, crash.getMessage());
        return crash;
    }

    private static RuntimeException crash(String... classNames) {
        RuntimeException crash = new RuntimeException("test");
        crash.setStackTrace(Arrays.stream(classNames)
                .map(className -> new StackTraceElement(className, "run", null, 1))
                .toArray(StackTraceElement[]::new));
        return crash;
    }
}
