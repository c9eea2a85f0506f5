// Stand-in for Font (CrashGuard build): a fixed 6-pixel-per-character font that measures and wraps text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_WIDTH = 6;

    /**
     * Returns the length times 6, so "abc" gives 18, while the game adds up each glyph's own
     * advance, so narrow letters such as i measure less.
     */
    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    /** Word-wraps to maxWidth; a word longer than a line is cut; always at least one line. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        int maxChars = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (word.isEmpty()) {
                    continue;
                }
                if (line.length() > 0 && line.length() + 1 + word.length() > maxChars) {
                    lines.add(FormattedCharSequence.forward(line.toString()));
                    line.setLength(0);
                }
                while (word.length() > maxChars) {
                    lines.add(FormattedCharSequence.forward(word.substring(0, maxChars)));
                    word = word.substring(maxChars);
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
            }
            lines.add(FormattedCharSequence.forward(line.toString()));
        }
        return lines;
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / CHAR_WIDTH)));
    }
}
