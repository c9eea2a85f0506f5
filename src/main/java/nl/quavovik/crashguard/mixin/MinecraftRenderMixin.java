/*
 * Hooks Minecraft.runTick in two places. At its head, queued recovery tasks run first, and when
 * that returns true the frame is cancelled before anything else. The GameRenderer.render call is
 * wrapped, so a pending test crash or any throwable from the real render is logged, packed into a
 * "Rendering game" report and passed to CrashGuardRecovery.recoverRender. A failed recovery
 * rethrows the original throwable.
 */
package nl.quavovik.crashguard.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.CrashReport;
import net.minecraft.CrashReportCategory;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import nl.quavovik.crashguard.CrashGuard;
import nl.quavovik.crashguard.client.CrashGuardClientRecovery;
import nl.quavovik.crashguard.dev.CrashGuardRenderTestHooks;
import nl.quavovik.crashguard.recovery.CrashGuardRecovery;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftRenderMixin {
    @Inject(method = "runTick(Z)V", at = @At("HEAD"), cancellable = true)
    private void crashguard$runQueuedRecoveryTransition(boolean renderLevel, CallbackInfo callbackInfo) {
        // The same call also guards the head of Minecraft.tick in MinecraftClientTickMixin.
        if (CrashGuardClientRecovery.runQueuedRecoveryTasks()) {
            CrashGuard.LOGGER.error("CrashGuard canceled Minecraft.runTick after running queued recovery transition.");
            callbackInfo.cancel();
        }
    }

    @WrapOperation(
            method = "runTick(Z)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/GameRenderer;render(Lnet/minecraft/client/DeltaTracker;Z)V"))
    private void crashguard$recoverRenderFrameCrash(GameRenderer gameRenderer,
            DeltaTracker deltaTracker,
            boolean advanceGameTime,
            Operation<Void> original) {
        try {
            // The test crash fires before the original render, so that frame is never drawn.
            CrashGuardRenderTestHooks.throwIfPendingRenderCrash();
            original.call(gameRenderer, deltaTracker, advanceGameTime);
        } catch (Throwable throwable) {
            CrashGuard.LOGGER.error(
                    "CrashGuard render recovery caught Fabric 26.2 render frame crash at Minecraft.runTick -> GameRenderer.render. exceptionClass={}",
                    throwable.getClass().getName(),
                    throwable);

            CrashReport report = CrashReport.forThrowable(throwable, "Rendering game");
            CrashReportCategory category = report.addCategory("Render frame details");
            category.setDetail("CrashGuard target", "Minecraft.runTick GameRenderer.render recovery");

            // On success the exception is dropped and runTick continues past the render call as if
            // it had returned.
            boolean recovered = CrashGuardRecovery.recoverRender(Minecraft.getInstance(), report, throwable);
            CrashGuard.LOGGER.error("CrashGuard render recovery result: recoverySucceeded={}", recovered);
            if (!recovered) {
                CrashGuardRecovery.rethrow(throwable);
            }
        }
    }
}
