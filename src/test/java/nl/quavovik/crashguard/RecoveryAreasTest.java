/*
 * Runs each crash test command in an open world and checks where the crash ends up. Each crash
 * must land on the recovery screen, and its area and message must appear on the screen and in the
 * newest report. Further tests cover the entity details copied after a ticking entity crash, the
 * newest-first history, the suspected mod naming, and the refusal to arm the ticking entity test
 * without a world.
 */
package nl.quavovik.crashguard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;

import nl.quavovik.crashguard.client.CrashRecoveryScreen;
import nl.quavovik.crashguard.common.CrashHistoryEntry;
import nl.quavovik.crashguard.recovery.CrashGuardRecovery;
import nl.quavovik.crashguard.recovery.CrashRecoveryHistory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Each test command, typed in the world, crashes its area for real and ends on the recovery screen.
 */
class RecoveryAreasTest extends GameTest {
    /**
     * Each row holds the test command, the area title as the report writes it, and the exact
     * message the hook throws.
     */
    @ParameterizedTest
    @CsvSource({
            "gui, GUI screen crash, CrashGuard GUI recovery test crash",
            "tooltip, Tooltip crash, CrashGuard tooltip recovery test crash",
            "render, Render crash, CrashGuard render recovery test crash",
            "entity_render, Entity rendering crash, CrashGuard entity render recovery test crash",
            "client_tick, Client tick crash, CrashGuard client tick recovery test crash",
            "ticking_entity, Ticking entity crash, CrashGuard ticking entity recovery test crash"})
    void eachTestCommandEndsOnTheRecoveryScreenOfItsArea(String command, String area, String message) {
        // handle returns the command's feedback text. By the time it returns, the crash has
        // already happened, as the assertions below show.
        assertTrue(launcher.handle("/crashguard test " + command).contains("armed."));

        assertInstanceOf(CrashRecoveryScreen.class, Minecraft.getInstance().gui.screen());
        assertTrue(screenText().contains(message), screenText());
        String report = newestReport();
        // The report must hold both its header and the area line, so a report of another kind that
        // carries the same message does not pass.
        assertTrue(report.contains("CrashGuard Client Recovery") && report.contains("Recovery area: " + area), report);
        assertTrue(report.contains(message), report);
        // Each hook throws once: the next frames run normally and recover nothing more.
        int recoveries = CrashGuardRecovery.recoveryCount();
        launcher.runFrames(5);
        assertEquals(recoveries, CrashGuardRecovery.recoveryCount());
    }

    @Test
    void tickingEntityCrashCarriesTheEntityAndHistoryListsNewestFirst() {
        // A GUI crash comes first, then a rejoin, so the history holds two entries and the ticking
        // entity must be the first of them.
        launcher.handle("/crashguard test gui");
        rejoin();
        launcher.handle("/crashguard test ticking_entity");
        launcher.handle("click Copy Entity Info");

        String entityInfo = clipboard();
        // Copied lines put each label on one line and its value on the next. The armor stand from
        // the test command stands at 0.50, 64.00, 2.50 in the overworld.
        assertTrue(entityInfo.contains("Entity type:\nminecraft:armor_stand"), entityInfo);
        // The UUID changes on every run, so only its 36-character shape is matched. (?s) lets .*
        // run across newlines.
        assertTrue(entityInfo.matches("(?s).*Entity UUID:\n[0-9a-f-]{36}\n.*"), entityInfo);
        assertTrue(entityInfo.contains("Entity position:\n0.50, 64.00, 2.50"), entityInfo);
        assertTrue(entityInfo.contains("Dimension:\nminecraft:overworld"), entityInfo);
        List<CrashHistoryEntry> history = CrashRecoveryHistory.entries();
        assertEquals("Ticking entity", history.get(0).crashTitle());
        // The GUI test's history entry is titled "Rendering screen", not its report area "GUI
        // screen crash".
        assertEquals("Rendering screen", history.get(1).crashTitle());
    }

    @Test
    void suspectedModTestNamesThisMod() {
        launcher.handle("/crashguard test suspected_mod");

        String screen = screenText();
        assertTrue(screen.contains("CrashGuard suspected mod detection test crash"), screen);
        // The test crash must name CrashGuard itself, with High confidence.
        assertTrue(screen.contains("Suspected mod:\nCrashGuard (crashguard)\nConfidence:\nHigh"), screen);
    }

    @Test
    void tickingEntityTestNeedsAWorld() {
        Minecraft.getInstance().disconnect(null);

        // After disconnecting there is no world, so the command refuses to arm and says why
        // instead of crashing.
        assertTrue(launcher.handle("/crashguard test ticking_entity").contains("could not be armed: no world is open"));
    }
}
