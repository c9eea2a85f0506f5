// Stand-in for TitleScreen (CrashGuard build): the main menu, drawn as plain text.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Minecraft"));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int y = height / 4;
        graphics.centeredText(font, title, width / 2, y, 0xFFFFFFFF);
        // The menu entries are plain text here, not the buttons the game's title screen adds.
        for (String entry : new String[] {"Singleplayer", "Multiplayer", "Options...", "Quit Game"}) {
            y += 24;
            graphics.centeredText(font, entry, width / 2, y, 0xFFFFFFFF);
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
