/*
 * Presses the recovery screen's controls through the launcher's click, esc, scroll and size
 * commands, then reads back the clipboard, the screen text and the folder that was opened. The
 * layout arithmetic is checked directly through RecoveryScreenLayout.compute. The removal flow
 * breaks a zombie by UUID, confirms its removal, and then queries the server's overworld to show
 * that only that entity is gone.
 */
package nl.quavovik.crashguard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Util;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import nl.quavovik.crashguard.client.CrashRecoveryScreen;
import nl.quavovik.crashguard.client.EntityRemovalConfirmationScreen;
import nl.quavovik.crashguard.client.RecoveryScreenLayout;
import nl.quavovik.crashguard.removal.CrashGuardEntityRemovalMessages;

import org.junit.jupiter.api.Test;

/**
 * The recovery screen's buttons, layout and entity removal, pressed as a player would.
 */
class RecoveryScreenTest extends GameTest {
    @Test
    void copyAndFolderButtonsDoTheirWorkAndSetTheStatus() {
        launcher.handle("/crashguard test gui");

        // Each copy button fills the clipboard and also replaces the status line, so the status is
        // checked after each click.
        launcher.handle("click Copy Crash Summary");
        assertTrue(clipboard().startsWith("CrashGuard recovered a client-side crash.\n\nCrash type:\nRendering screen"), clipboard());
        assertTrue(screenText().contains("Copied crash summary."));
        launcher.handle("click Copy Discord Report");
        assertTrue(clipboard().startsWith("**CrashGuard crash report**"), clipboard());
        assertTrue(clipboard().contains("CrashGuard GUI recovery test crash"), clipboard());
        assertTrue(screenText().contains("Discord crash report copied to clipboard."));
        launcher.handle("click Open Crash Report Folder");
        // The opened folder must be the crash-reports directory inside the game directory, as an
        // absolute path.
        assertEquals(gameDir.resolve("crash-reports").toAbsolutePath().toFile(), Util.getPlatform().lastOpened());
        assertTrue(screenText().contains("Opened crash report folder."));
    }

    @Test
    void copySummaryButtonFollowsItsSwitch() {
        // Only the summary button is switched off, so the Discord button must stay.
        settings("copyButtonEnabled=false");
        launcher.handle("/crashguard test gui");

        // Buttons appear in the screen text with their labels in brackets, so a hidden button's
        // bracketed label is missing.
        assertFalse(screenText().contains("[Copy Crash Summary]"));
        assertTrue(screenText().contains("[Copy Discord Report]"));
    }

    @Test
    void backToMainMenuAndEscapeLeaveTheWorldForTheTitleScreen() {
        launcher.handle("/crashguard test gui");
        launcher.handle("click Back to Main Menu");
        assertInstanceOf(TitleScreen.class, Minecraft.getInstance().gui.screen());

        rejoin();
        // After a ticking entity crash the world stays loaded so the entity can still be removed.
        // Escape must still leave the world.
        launcher.handle("/crashguard test ticking_entity");
        assertNotNull(Minecraft.getInstance().level, "the world is kept for the entity's removal");
        launcher.handle("esc");
        assertInstanceOf(TitleScreen.class, Minecraft.getInstance().gui.screen());
        assertNull(Minecraft.getInstance().level);
    }

    @Test
    void detailsScrollAndCompactHeightHidesGroupLabels() {
        launcher.handle("/crashguard test ticking_entity");
        // The entity details start below the visible area, and scrolling by -20 brings them into
        // view.
        assertFalse(screenText().contains("Entity details"));
        launcher.handle("scroll -20");
        assertTrue(screenText().contains("Entity details"), screenText());

        assertTrue(screenText().contains("Primary actions"));
        // At a height of 400 the compact layout drops the group labels but keeps the buttons.
        launcher.handle("size 854 400");
        assertFalse(screenText().contains("Primary actions"));
        assertTrue(screenText().contains("[Remove Ticking Entity]"));
    }

    @Test
    void layoutHoldsWidthBoundsPanelMinimumAndActionsBelowThePanel() {
        // A width of 2000 is clamped to the 760 maximum and centred at (2000 - 760) / 2 = 620. The
        // actions end 20 above the bottom edge, so they start at 480 - 20 - 100 = 360.
        RecoveryScreenLayout.Layout wide = layout(2000, 480, 100);
        assertEquals(760, wide.contentWidth());
        assertEquals(620, wide.contentX());
        assertEquals(480 - 20 - 100, wide.actionsY());
        // 200 is below the 280 minimum, so the content keeps 280 even though it is wider than the
        // screen.
        assertEquals(280, layout(200, 480, 100).contentWidth());

        // Actions 400 high crowd the panel down to its 120 minimum, and the actions move below the
        // panel with a 24 gap.
        RecoveryScreenLayout.Layout crowded = layout(854, 480, 400);
        assertEquals(120, crowded.detailPanelHeight());
        assertEquals(crowded.detailPanelY() + 120 + 24, crowded.actionsY());
        // A screen height of 300 uses the compact minimum of 72 instead.
        RecoveryScreenLayout.Layout compact = layout(854, 300, 400);
        assertEquals(72, compact.detailPanelHeight());
        assertEquals(compact.detailPanelY() + 72 + 24, compact.actionsY());
    }

    @Test
    void removeTickingEntityRemovesExactlyThatEntityFromTheServer() {
        // The level is fetched before the crash so that the same server level can be checked
        // afterwards.
        ServerLevel serverLevel = Minecraft.getInstance().getSingleplayerServer().getLevel(Level.OVERWORLD);
        UUID zombie = breakZombie();
        launcher.handle("click Remove Ticking Entity");
        assertInstanceOf(EntityRemovalConfirmationScreen.class, Minecraft.getInstance().gui.screen());
        // Removal first goes through the confirmation screen, and only Confirm Removal carries it
        // out.
        launcher.handle("click Confirm Removal");

        assertTrue(screenText().contains(CrashGuardEntityRemovalMessages.SUCCESS), screenText());
        assertNull(serverLevel.getEntity(zombie));
        // Only the world's other server entity is left.
        assertEquals(1, serverLevel.entities().size());
        launcher.handle("click Back");
        // Back returns to the recovery screen, not to the game.
        assertInstanceOf(CrashRecoveryScreen.class, Minecraft.getInstance().gui.screen());
    }

    @Test
    void removalSaysWhyWhenSwitchedOffNotPermittedOrNotFound() {
        // With removal switched off on the server, the button is shown as inactive together with
        // the reason.
        settings("enableServerEntityRemoval=false");
        breakZombie();
        assertTrue(screenText().contains("[Remove Ticking Entity] (inactive)"));
        assertTrue(screenText().contains(CrashGuardEntityRemovalMessages.SERVER_REQUIRED));

        settings();
        rejoin();
        // op 1 sets the player's level to 1, below the default required level of 2.
        launcher.handle("op 1");
        breakZombie();
        assertTrue(screenText().contains("[Remove Ticking Entity] (inactive)"));
        assertTrue(screenText().contains(CrashGuardEntityRemovalMessages.NO_PERMISSION));

        // The test command's armor stand lives on the client only.
        rejoin();
        launcher.handle("/crashguard test ticking_entity");
        launcher.handle("click Remove Ticking Entity");
        launcher.handle("click Confirm Removal");
        // The server has no entity with the armor stand's UUID, so it answers not found and both
        // of its entities stay.
        assertTrue(screenText().contains(CrashGuardEntityRemovalMessages.NOT_FOUND), screenText());
        assertEquals(2, Minecraft.getInstance().getSingleplayerServer().getLevel(Level.OVERWORLD).entities().size());
    }

    private static UUID breakZombie() {
        // The zombie is found among the client's rendered entities, and its UUID is then used to
        // break it.
        for (Entity entity : Minecraft.getInstance().level.entitiesForRendering()) {
            if (entity.getType() == EntityType.ZOMBIE) {
                // break makes that entity crash, and the recovery screen must open.
                launcher.handle("break " + entity.getUUID());
                assertInstanceOf(CrashRecoveryScreen.class, Minecraft.getInstance().gui.screen());
                return entity.getUUID();
            }
        }
        // The test fails here if the world holds no zombie to break.
        throw new AssertionError("no zombie in the world");
    }

    private static RecoveryScreenLayout.Layout layout(int width, int height, int actionHeight) {
        // Every layout case uses this fixed argument list; only the width, the height and the
        // action height change.
        return RecoveryScreenLayout.compute(width, height, 24, 280, 760, 24, 20, 12, 16, 24, 20, actionHeight, 120, 72);
    }
}
