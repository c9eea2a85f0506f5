/*
 * Builds the client command tree /crashguard test <kind>, with one leaf per crash area. Every leaf
 * runs through test, which calls its arming supplier and reports in chat whether the crash was
 * armed. The crashes themselves fire later: screens go to the screen scheduler and tick crashes to
 * the client tick hook, which holds one pending crash and runs it at the head of the next client
 * tick.
 */
package nl.quavovik.crashguard.dev;

import java.util.function.BooleanSupplier;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import nl.quavovik.crashguard.dev.fake.CrashGuardRepeatCrash;
import nl.quavovik.crashguard.dev.fake.CrashGuardSuspectedModCrash;

/**
 * Client commands /crashguard test <kind>: each arms a one-shot crash of its area.
 */
public final class CrashGuardDevCommands {

    private CrashGuardDevCommands() {
    }

    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        // Every kind hangs under the same literal pair, so each leaf is reached as /crashguard
        // test followed by its name.
        dispatcher.register(ClientCommandManager.literal("crashguard").then(ClientCommandManager.literal("test")
                .then(test("gui", "GUI screen crash test", () -> schedule(new CrashGuardTestScreen())))
                .then(test("tooltip", "tooltip crash test", () -> schedule(CrashGuardTestScreen.tooltipTest())))
                .then(test("render", "render frame crash test", () -> {
                    // Render arming cannot fail, so this leaf always reports armed.
                    CrashGuardRenderTestHooks.scheduleRenderCrash();
                    return true;
                }))
                .then(test("entity_render", "entity render crash test", CrashGuardEntityRenderTestHooks::scheduleEntityRenderCrash))
                .then(test("client_tick", "client tick crash test", () -> clientTick(() -> {
                    // Thrown at the head of the next client tick, not while the command runs.
                    throw new RuntimeException("CrashGuard client tick recovery test crash");
                })))
                .then(test("ticking_entity", "ticking entity crash test", CrashGuardTickingEntityTestHooks::scheduleTickingEntityCrash))
                .then(test("repeat", "repeated crash test", () -> clientTick(CrashGuardRepeatCrash::throwCrash)))
                .then(test("suspected_mod", "suspected mod crash test", () -> clientTick(CrashGuardSuspectedModCrash::throwCrash)))));
    }

    private static LiteralArgumentBuilder<FabricClientCommandSource> test(String name, String description, BooleanSupplier arm) {
        return ClientCommandManager.literal(name).executes(context -> {
            // The command result is 1 when armed and 0 otherwise, as Brigadier's success count.
            boolean armed = arm.getAsBoolean();
            context.getSource().sendFeedback(Component.literal(armed
                    ? "CrashGuard " + description + " armed."
                    : "CrashGuard " + description + " could not be armed: no world is open."));
            return armed ? 1 : 0;
        });
    }

    /**
     * The screen is only handed to the scheduler here; it opens later, so arming always succeeds.
     */
    private static boolean schedule(Screen screen) {
        CrashGuardDevScreenScheduler.schedule(screen);
        return true;
    }

    private static boolean clientTick(Runnable crash) {
        // The hook keeps one pending crash, so arming again before the tick replaces the earlier
        // one.
        CrashGuardClientTickTestHooks.scheduleClientTickCrash(crash);
        return true;
    }
}
