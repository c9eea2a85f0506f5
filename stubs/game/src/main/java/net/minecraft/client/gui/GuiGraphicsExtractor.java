// Stand-in for GuiGraphicsExtractor (CrashGuard build): one frame's drawing, kept as the text drawn in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphicsExtractor {
    private final List<String> drawn = new ArrayList<>();
    private int[] scissor;
    private List<FormattedCharSequence> tooltip;

    /**
     * Draws nothing in this stub, unlike the game, which paints the rectangle in the colour.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        record(text, y);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        record(text.getString(), y);
    }

    public void centeredText(Font font, FormattedCharSequence text, int x, int y, int color) {
        record(FormattedCharSequence.plain(text), y);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        record(text, y);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        record(text.getString(), y);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        record(FormattedCharSequence.plain(text), y);
    }

    /**
     * This stub keeps one y range only, so the x bounds are ignored; the game stacks nested
     * scissors and clips on both axes.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissor = new int[] {y1, y2};
    }

    public void disableScissor() {
        scissor = null;
    }

    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int x, int y) {
        tooltip = List.copyOf(lines);
    }

    /** Draws the queued tooltip; its lines are read here, so a throwing line throws here. */
    public void extractDeferredElements(int mouseX, int mouseY, float partialTick) {
        List<FormattedCharSequence> lines = tooltip;
        tooltip = null;
        if (lines != null) {
            for (FormattedCharSequence line : lines) {
                drawn.add(FormattedCharSequence.plain(line));
            }
        }
    }

    public List<String> drawnText() {
        return List.copyOf(drawn);
    }

    private void record(String text, int y) {
        if (scissor == null || (y >= scissor[0] && y < scissor[1])) {
            drawn.add(text);
        }
    }
}
