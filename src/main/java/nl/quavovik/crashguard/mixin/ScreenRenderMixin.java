/*
 * Catches crashes from two steps of Screen.extractRenderStateWithTooltipAndSubtitles: the screen's
 * own extractRenderState and the graphics' extractDeferredElements. Each redirect makes the
 * original call inside a try. On a throwable it logs, builds a crash report with the mouse
 * location and a target label, and asks CrashGuardRecovery to recover, using recover for screens
 * and recoverTooltip for deferred elements. It rethrows when that returns false. The recovery
 * screen itself is rendered without the guard.
 */
package nl.quavovik.crashguard.mixin;

import net.minecraft.CrashReport;
import net.minecraft.CrashReportCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import nl.quavovik.crashguard.CrashGuard;
import nl.quavovik.crashguard.client.CrashRecoveryScreen;
import nl.quavovik.crashguard.recovery.CrashGuardRecovery;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(Screen.class)
public abstract class ScreenRenderMixin {
    @Redirect(
            method = "extractRenderStateWithTooltipAndSubtitles(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/screens/Screen;extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V"))
    private void crashguard$recoverScreenRenderCrash(Screen screen, GuiGraphicsExtractor graphics, int mouseX,
            int mouseY, float partialTick) {
        // CrashRecoveryScreen is called without the guard, so a crash in the recovery screen
        // propagates instead of starting another recovery.
        if (screen instanceof CrashRecoveryScreen) {
            screen.extractRenderState(graphics, mouseX, mouseY, partialTick);
            return;
        }

        try {
            // For any other screen, including the default variant of CrashGuardTestScreen, its
            // throw is caught here.
            screen.extractRenderState(graphics, mouseX, mouseY, partialTick);
        } catch (Throwable throwable) {
            CrashGuard.LOGGER.error(
                    "CrashGuard GUI recovery caught Screen.extractRenderState crash. screen={}, exceptionClass={}",
                    screen.getClass().getName(),
                    throwable.getClass().getName(),
                    throwable);

            CrashReport report = CrashReport.forThrowable(throwable, "Rendering screen");
            CrashReportCategory category = report.addCategory("Screen render details");
            category.setDetail("Screen name", () -> screen.getClass().getCanonicalName());
            // E.g. a mouse at 120, 45 records "Scaled: (120, 45)".
            category.setDetail("Mouse location", () -> "Scaled: (" + mouseX + ", " + mouseY + ")");
            category.setDetail("CrashGuard target", "GUI Screen.extractRenderState recovery");

            // On success the redirect returns normally, so the enclosing method carries on with
            // the rest of that frame.
            boolean recovered = CrashGuardRecovery.recover(Minecraft.getInstance(), report, throwable);
            CrashGuard.LOGGER.error("CrashGuard GUI recovery result: recoverySucceeded={}", recovered);
            if (!recovered) {
                CrashGuardRecovery.rethrow(throwable);
            }
        }
    }

    @Redirect(
            method = "extractRenderStateWithTooltipAndSubtitles(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;extractDeferredElements(IIF)V"))
    private void crashguard$recoverTooltipRenderCrash(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
            float partialTick) {
        try {
            // Guarded separately from the screen body, so a failure here is reported as a tooltip
            // crash even when extractRenderState succeeded.
            graphics.extractDeferredElements(mouseX, mouseY, partialTick);
        } catch (Throwable throwable) {
            CrashGuard.LOGGER.error(
                    "CrashGuard tooltip recovery caught GuiGraphicsExtractor.extractDeferredElements crash. exceptionClass={}",
                    throwable.getClass().getName(),
                    throwable);

            CrashReport report = CrashReport.forThrowable(throwable, "Rendering tooltip");
            CrashReportCategory category = report.addCategory("Tooltip render details");
            category.setDetail("Mouse location", () -> "Scaled: (" + mouseX + ", " + mouseY + ")");
            category.setDetail("CrashGuard target", "GuiGraphicsExtractor.extractDeferredElements recovery");

            // Rethrowing only when recoverTooltip returns false keeps failed recoveries on the
            // normal crash path.
            boolean recovered = CrashGuardRecovery.recoverTooltip(Minecraft.getInstance(), report, throwable);
            CrashGuard.LOGGER.error("CrashGuard tooltip recovery result: recoverySucceeded={}", recovered);
            if (!recovered) {
                CrashGuardRecovery.rethrow(throwable);
            }
        }
    }
}
