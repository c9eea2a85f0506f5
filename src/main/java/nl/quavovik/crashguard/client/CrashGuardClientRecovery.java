package nl.quavovik.crashguard.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;

import nl.quavovik.crashguard.CrashGuard;
import nl.quavovik.crashguard.recovery.CrashRecoveryInfo;

/**
 * Moves the client to the recovery screen. A crash inside a tick or a frame only queues the move;
 * the tick and frame mixins run the queue at their start and skip the rest of that tick or frame.
 */
public final class CrashGuardClientRecovery {
    private static final Queue<Runnable> QUEUED_TASKS = new ConcurrentLinkedQueue<>();

    private CrashGuardClientRecovery() {
    }

    public static void enqueueRecoveryScreen(Minecraft minecraft, CrashRecoveryInfo info) {
        QUEUED_TASKS.add(() -> returnToRecoveryScreen(minecraft, info));
    }

    /**
     * Returns true when at least one queued task ran.
     */
    public static boolean runQueuedRecoveryTasks() {
        boolean ran = false;
        Runnable task;
        while ((task = QUEUED_TASKS.poll()) != null) {
            ran = true;
            task.run();
        }
        return ran;
    }

    /**
     * Leaves the world and opens the recovery screen. A ticking-entity crash with a removal target
     * keeps the world, so the server can still remove the entity; Back to Main Menu leaves it
     * through CrashGuardEntityRemoval.
     */
    public static void returnToRecoveryScreen(Minecraft minecraft, CrashRecoveryInfo info) {
        CrashRecoveryScreen screen = new CrashRecoveryScreen(info);
        if (info.hasEntityRemovalTarget() && minecraft.level != null) {
            CrashGuard.LOGGER.warn("CrashGuard kept the world open so the crashing entity can be removed.");
            minecraft.gui.setScreen(screen);
            return;
        }
        minecraft.disconnect(screen);
    }
}
