package nl.quavovik.crashguard;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.host.GameLauncher;
import net.minecraft.client.Minecraft;

import nl.quavovik.crashguard.config.CrashGuardConfig;
import nl.quavovik.crashguard.recovery.CrashRecoveryHistory;

/**
 * Starts the game as the README's start does (one game per test class: each class runs in its own
 * JVM with the agent) and rewrites the config between tests.
 */
final class TestGame {
    private TestGame() {
    }

    static GameLauncher start(Path gameDir, String... settings) {
        writeConfig(gameDir.resolve("config").resolve(CrashGuardConfig.FILE_NAME), settings);
        return GameLauncher.start(gameDir);
    }

    /**
     * Writes the settings and reads them as the entrypoint does; unnamed values take their defaults.
     */
    static void settings(String... settings) {
        Path file = FabricLoader.getInstance().getConfigDir().resolve(CrashGuardConfig.FILE_NAME);
        writeConfig(file, settings);
        CrashGuardConfig.load(file);
    }

    /**
     * Back in a freshly opened world with no screen.
     */
    static void rejoin() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.disconnect(null);
        minecraft.openWorld();
    }

    static String screenText() {
        return String.join("\n", Minecraft.getInstance().lastFrameText());
    }

    /**
     * The report file of the newest recovery, found through the history.
     */
    static String newestReport() {
        try {
            return Files.readString(CrashRecoveryHistory.entries().get(0).crashReportPath());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static void writeConfig(Path file, String... settings) {
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, List.of(settings));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
