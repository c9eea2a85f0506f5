// Stand-in for Screen (CrashGuard build): a sized screen with widgets, drawn into a frame.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<Object> children = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    protected void init() {
    }

    public final void init(int width, int height) {
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        this.children.clear();
        this.init();
    }

    public void resize(int width, int height) {
        this.init(width, height);
    }

    protected void rebuildWidgets() {
        this.children.clear();
        this.init();
    }

    protected <T extends Renderable> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public List<Object> children() {
        return Collections.unmodifiableList(children);
    }

    public Component getTitle() {
        return title;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (Object child : children) {
            if (child instanceof Renderable renderable) {
                renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
            }
        }
    }

    public void extractRenderStateWithTooltipAndSubtitles(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        this.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.extractDeferredElements(mouseX, mouseY, partialTick);
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    /**
     * This always returns false and ignores the children, unlike the game's screen, which passes
     * the scroll to the child widget under the mouse.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public boolean isPauseScreen() {
        return true;
    }

    public void removed() {
    }
}
