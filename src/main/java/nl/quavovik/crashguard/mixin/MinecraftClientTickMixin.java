/*
 * Guards the client tick. At the head of Minecraft.tick it first runs queued recovery tasks and
 * cancels the whole tick when that returns true. Otherwise it fires any pending test crash; on a
 * throwable it builds a client-tick report and asks CrashGuardRecovery to recover, cancelling the
 * rest of the tick on success and rethrowing on failure. At the tail it advances the debug screen
 * scheduler. Only the test hook call sits inside the try, so exceptions from the tick body itself
 * are not caught here.
 */
package nl.quavovik.crashguard.mixin;

import net.minecraft.CrashReport;
import net.minecraft.CrashReportCategory;
import net.minecraft.client.Minecraft;

import nl.quavovik.crashguard.CrashGuard;
import nl.quavovik.crashguard.client.CrashGuardClientRecovery;
import nl.quavovik.crashguard.client.CrashRecoveryScreen;
import nl.quavovik.crashguard.dev.CrashGuardClientTickTestHooks;
import nl.quavovik.crashguard.dev.CrashGuardDevScreenScheduler;
import nl.quavovik.crashguard.recovery.CrashGuardRecovery;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftClientTickMixin {
    @Inject(method = "tick()V", at = @At("HEAD"), cancellable = true)
    private void crashguard$recoverClientTickCrash(CallbackInfo callbackInfo) {
        // Runs before the try, so when queued tasks ran, nothing else in this tick executes.
        if (CrashGuardClientRecovery.runQueuedRecoveryTasks()) {
            CrashGuard.LOGGER.error("CrashGuard canceled Minecraft.tick after running queued recovery transition.");
            callbackInfo.cancel();
            return;
        }

        try {
            CrashGuardClientTickTestHooks.throwIfPendingClientTickCrash();
        } catch (Throwable throwable) {
            // "Head" names the injection phase recorded in the report.
            boolean recovered = crashguard$recoverClientTick(throwable, "Head", "Minecraft.tick head recovery");
            CrashGuard.LOGGER.error("CrashGuard client tick recovery result: recoverySucceeded={}", recovered);

            if (recovered) {
                CrashGuard.LOGGER.error(
                        "CrashGuard client tick recovery canceled the rest of the current Minecraft.tick() to prevent a tick crash loop.");
                callbackInfo.cancel();
            } else {
                CrashGuardRecovery.rethrow(throwable);
            }
        }
    }

    @Inject(method = "tick()V", at = @At("TAIL"))
    private void crashguard$openScheduledDebugScreen(CallbackInfo callbackInfo) {
        CrashGuardDevScreenScheduler.tick(Minecraft.getInstance());
    }

    private boolean crashguard$recoverClientTick(Throwable throwable, String phase, String target) {
        Minecraft minecraft = Minecraft.getInstance();

        // Both guards return false, which makes the caller rethrow: a crash during an active
        // recovery, or while the recovery screen is already open, is not recovered a second time.
        if (CrashGuardRecovery.isRecovering()) {
            CrashGuard.LOGGER.error(
                    "CrashGuard client tick recovery skipped because recovery is already in progress.",
                    throwable);
            return false;
        }

        if (minecraft.gui.screen() instanceof CrashRecoveryScreen) {
            CrashGuard.LOGGER.error(
                    "CrashGuard client tick recovery skipped because the recovery screen is already open.",
                    throwable);
            return false;
        }

        CrashGuard.LOGGER.error(
                "CrashGuard client tick recovery caught client tick crash. phase={}, exceptionClass={}",
                phase,
                throwable.getClass().getName(),
                throwable);

        CrashReport report = CrashReport.forThrowable(throwable, "Client tick");
        CrashReportCategory category = report.addCategory("Client tick details");
        category.setDetail("Tick phase", phase);
        // Records the string "null" when no screen is open, otherwise the screen's canonical class
        // name.
        category.setDetail("Screen", () -> minecraft.gui.screen() == null
                ? "null"
                : minecraft.gui.screen().getClass().getCanonicalName());
        category.setDetail("Level present", () -> Boolean.toString(minecraft.level != null));
        // The target label is passed in by the caller, e.g. "Minecraft.tick head recovery".
        category.setDetail("CrashGuard target", target);

        return CrashGuardRecovery.recoverClientTick(minecraft, report, throwable);
    }
}
