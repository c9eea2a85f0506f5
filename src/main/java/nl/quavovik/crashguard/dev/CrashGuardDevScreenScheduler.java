package nl.quavovik.crashguard.dev;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Opens a test screen at the end of the next client tick. A screen set while a chat command runs
 * would be replaced when the chat closes.
 */
public final class CrashGuardDevScreenScheduler {
    private static Screen scheduledScreen;

    private CrashGuardDevScreenScheduler() {
    }

    static void schedule(Screen screen) {
        scheduledScreen = screen;
    }

    public static void tick(Minecraft minecraft) {
        Screen screen = scheduledScreen;
        if (screen != null) {
            scheduledScreen = null;
            minecraft.gui.setScreen(screen);
        }
    }
}
