// Stand-in for Gui (CrashGuard build): holds the open screen and the chat.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

public class Gui {
    private final Minecraft minecraft;
    private final ChatComponent chat = new ChatComponent();
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    /** Null with no level open means the title screen. */
    public void setScreen(Screen next) {
        if (screen != null) {
            screen.removed();
        }
        if (next == null && minecraft.level == null) {
            next = new TitleScreen();
        }
        screen = next;
        if (next != null) {
            next.init(minecraft.width(), minecraft.height());
        }
    }

    public ChatComponent getChat() {
        return chat;
    }
}
