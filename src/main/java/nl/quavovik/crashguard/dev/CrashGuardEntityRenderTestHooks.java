/*
 * Arms a one-shot crash for entity rendering. Scheduling sets a static flag, the first entity
 * checked after that clears it, and the caller then throws from the renderer call. Because the
 * flag is shared and only true or false, arming twice before anything renders still gives one
 * crash.
 */
package nl.quavovik.crashguard.dev;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import nl.quavovik.crashguard.CrashGuard;

/**
 * One-shot test: the next entity rendered throws from its renderer call.
 */
public final class CrashGuardEntityRenderTestHooks {
    private static boolean pendingEntityRenderCrash;

    private CrashGuardEntityRenderTestHooks() {
    }

    /**
     * Needs a world with entities to render.
     */
    static boolean scheduleEntityRenderCrash() {
        // Without a client level no entities render, so the flag is left unset and false tells the
        // caller the test was not armed.
        if (Minecraft.getInstance().level == null) {
            CrashGuard.LOGGER.warn("CrashGuard entity render test could not be scheduled because no client level is available.");
            return false;
        }
        pendingEntityRenderCrash = true;
        return true;
    }

    /**
     * The entity passed in is not looked at, so whichever entity is checked first after arming
     * takes the crash. The flag is cleared before true is returned, so the crash happens once.
     */
    public static boolean consumeIfTestEntity(Entity entity) {
        if (!pendingEntityRenderCrash) {
            return false;
        }
        pendingEntityRenderCrash = false;
        return true;
    }

    public static void throwEntityRenderCrash() {
        CrashGuard.LOGGER.info("CrashGuard debug entity render test triggering actual crash during entity rendering.");
        throw new RuntimeException("CrashGuard entity render recovery test crash");
    }
}
