/*
 * Debug screen that throws on purpose while rendering, to exercise GUI and tooltip crash recovery.
 * The default variant throws straight from extractRenderState. The tooltipTest variant draws a
 * dark backdrop and a title, then queues a tooltip whose only line throws when its characters are
 * read, so that failure happens outside extractRenderState.
 */
package nl.quavovik.crashguard.dev;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;

import nl.quavovik.crashguard.CrashGuard;

final class CrashGuardTestScreen extends Screen {
    private final boolean tooltipTest;

    CrashGuardTestScreen() {
        this(false);
    }

    private CrashGuardTestScreen(boolean tooltipTest) {
        super(Component.literal(tooltipTest ? "CrashGuard Tooltip Recovery Test" : "CrashGuard GUI Recovery Test"));
        this.tooltipTest = tooltipTest;
    }

    static CrashGuardTestScreen tooltipTest() {
        return new CrashGuardTestScreen(true);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (tooltipTest) {
            graphics.fill(0, 0, this.width, this.height, 0xD0060A0E);
            graphics.centeredText(
                    this.font,
                    "CrashGuard Tooltip Recovery Test",
                    this.width / 2,
                    this.height / 2 - 12,
                    0xFFBCEEFF);
            // The line's accept method throws on its first call, so the crash comes from whatever
            // code later reads the tooltip text, not from this call.
            graphics.setTooltipForNextFrame(this.font, List.of(new CrashingTooltipLine()), mouseX, mouseY);
            return;
        }

        CrashGuard.LOGGER.info("CrashGuard debug GUI test triggering actual crash from CrashGuardTestScreen.render.");
        // Throws on every call, so each frame that renders this screen crashes again.
        throw new RuntimeException("CrashGuard GUI recovery test crash");
    }

    private static final class CrashingTooltipLine implements FormattedCharSequence {
        @Override
        public boolean accept(FormattedCharSink sink) {
            CrashGuard.LOGGER.info("CrashGuard debug tooltip test triggering actual crash while rendering/building a tooltip.");
            throw new RuntimeException("CrashGuard tooltip recovery test crash");
        }
    }
}
