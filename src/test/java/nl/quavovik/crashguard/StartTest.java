/*
 * Starts its own game in a temporary directory and checks what the launch does: entrypoints,
 * mixins and config values. The second test only loads config files without starting the game,
 * checking the written defaults and the fallback for values that cannot be read.
 */
package nl.quavovik.crashguard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.loader.host.GameLauncher;
import net.fabricmc.loader.host.MixinAgent;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

import nl.quavovik.crashguard.config.CrashGuardConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path gameDir;

    @Test
    void startRunsEntrypointsAppliesMixinsAndReadsConfig() {
        // start writes the config first, with the raised session maximum and these two values, and
        // then launches the game.
        GameLauncher launcher = GameTest.start(gameDir, "copyButtonEnabled=false", "maxSameCrashRecoveriesPerSession=7");

        // Seven mixins are expected, and the failure message lists the ones that were applied.
        assertEquals(7, MixinAgent.appliedMixins().size(), MixinAgent.appliedMixins().toString());
        assertTrue(MixinAgent.failures().isEmpty(), MixinAgent.failures().toString());
        assertFalse(CrashGuardConfig.COPY_BUTTON_ENABLED.get());
        assertEquals(7, CrashGuardConfig.MAX_SAME_CRASH_RECOVERIES_PER_SESSION.get());
        // A value that is not named keeps its default.
        assertTrue(CrashGuardConfig.ENABLE_CRASH_RECOVERY.get());
        // The main entrypoint registered the server command, the client one the test commands.
        ServerPlayer player = Minecraft.getInstance().getSingleplayerServer().getPlayerList().getPlayers().get(0);
        // canExecute parses the command with the player's own source, so it also passes the
        // permission requirement.
        assertTrue(player.level().getServer().getCommands().getDispatcher()
                .canExecute("crashguard remove " + UUID.randomUUID(), player.createCommandSourceStack()));
        assertTrue(launcher.handle("/crashguard test render").contains("render frame crash test armed"));
    }

    @Test
    void missingConfigIsWrittenWithDefaultsAndBadValuesKeepTheirDefault() throws Exception {
        // The file does not exist yet, so load writes it with the defaults.
        Path file = gameDir.resolve("crashguard.properties");
        CrashGuardConfig.load(file);
        String written = Files.readString(file);
        assertTrue(written.contains("enableCrashRecovery=true"), written);
        assertTrue(written.contains("requiredEntityRemovalPermissionLevel=2"), written);

        // "many" is not a number and "no" is not a boolean, so both keep their defaults, while the
        // valid false is applied.
        Files.writeString(file, "maxRecoveriesPerSession=many\nsaveCrashReports=no\nenableGuiCrashRecovery=false\n");
        CrashGuardConfig.load(file);
        // 10 is the default maximum, not the 50 that the test base writes.
        assertEquals(10, CrashGuardConfig.MAX_RECOVERIES_PER_SESSION.get());
        assertTrue(CrashGuardConfig.SAVE_CRASH_REPORTS.get());
        assertFalse(CrashGuardConfig.ENABLE_GUI_CRASH_RECOVERY.get());
        // An area that the file does not name keeps its default of on.
        assertTrue(CrashGuardConfig.ENABLE_TOOLTIP_CRASH_RECOVERY.get());
    }
}
