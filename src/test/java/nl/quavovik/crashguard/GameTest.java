package nl.quavovik.crashguard;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.host.GameLauncher;
import net.minecraft.client.Minecraft;

import nl.quavovik.crashguard.config.CrashGuardConfig;
import nl.quavovik.crashguard.recovery.CrashRecoveryHistory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the game as the README's start does, once per test class (each class runs in its own JVM
 * with the agent), and gives every test a freshly opened world with the settings it names.
 */
abstract class GameTest {
    @TempDir
    static Path gameDir;
    static GameLauncher launcher;

    @BeforeAll
    static void startGame() {
        launcher = start(gameDir);
    }

    @BeforeEach
    void defaultSettingsInAFreshWorld() {
        settings();
        rejoin();
    }

    /**
     * Leaves the world, whatever screen is open, and opens it again.
     */
    static void rejoin() {
        Minecraft.getInstance().disconnect(null);
        Minecraft.getInstance().openWorld();
    }

    static GameLauncher start(Path gameDir, String... settings) {
        writeConfig(gameDir.resolve("config").resolve(CrashGuardConfig.FILE_NAME), settings);
        return GameLauncher.start(gameDir);
    }

    /**
     * Writes the settings and reads them as the entrypoint does. The session maximum is raised so
     * that tests can crash freely; unnamed values take their defaults.
     */
    static void settings(String... settings) {
        Path file = gameDir.resolve("config").resolve(CrashGuardConfig.FILE_NAME);
        writeConfig(file, settings);
        CrashGuardConfig.load(file);
    }

    static String screenText() {
        return String.join("\n", Minecraft.getInstance().lastFrameText());
    }

    static String clipboard() {
        return Minecraft.getInstance().keyboardHandler.getClipboard();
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
        List<String> lines = new ArrayList<>(List.of("maxRecoveriesPerSession=50"));
        lines.addAll(List.of(settings));
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, lines);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
