/*
 * Starts the mod on both sides. It first reads the settings file from the config folder, then
 * registers the networking, the server event hooks and the server command. Loading comes first, so
 * any setting read while those parts register already holds the file's value.
 */
package nl.quavovik.crashguard;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;

import nl.quavovik.crashguard.config.CrashGuardConfig;
import nl.quavovik.crashguard.network.CrashGuardNetwork;
import nl.quavovik.crashguard.server.CrashGuardServerCommands;
import nl.quavovik.crashguard.server.CrashGuardServerEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The main entrypoint: settings, networking, server events and the server command.
 */
public class CrashGuard implements ModInitializer {
    public static final String MOD_ID = "crashguard";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // A missing file is written with the defaults and every value keeps its default.
        CrashGuardConfig.load(FabricLoader.getInstance().getConfigDir().resolve(CrashGuardConfig.FILE_NAME));
        CrashGuardNetwork.register();
        CrashGuardServerEvents.register();
        // The command is added only when the registration event fires and hands over its
        // dispatcher.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> CrashGuardServerCommands.register(dispatcher));
    }
}
