/*
 * Sets up the client side: it registers the client networking and adds the developer test commands
 * to the client command dispatcher.
 */
package nl.quavovik.crashguard.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;

import nl.quavovik.crashguard.dev.CrashGuardDevCommands;
import nl.quavovik.crashguard.network.CrashGuardNetwork;

/**
 * The client entrypoint: client networking and the developer test commands.
 */
public class CrashGuardClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        CrashGuardNetwork.registerClient();
        // The test commands exist only as client commands, so each arms a crash on this client
        // alone.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> CrashGuardDevCommands.register(dispatcher));
    }
}
