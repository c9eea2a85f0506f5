/*
 * Plays the recovery screens' warning, click and failure sounds as UI sounds, each a fixed sound
 * event at its own pitch.
 */
package nl.quavovik.crashguard.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

import nl.quavovik.crashguard.CrashGuard;

/**
 * The recovery screen's UI sounds. A sound that fails is only logged, so it never breaks the
 * screen.
 */
public final class CrashGuardRecoverySounds {

    private CrashGuardRecoverySounds() {
    }

    public static void warning() {
        play(SoundEvents.NOTE_BLOCK_PLING, 0.6F);
    }

    public static void click() {
        play(SoundEvents.UI_BUTTON_CLICK, 1.0F);
    }

    public static void failure() {
        play(SoundEvents.NOTE_BLOCK_BASS, 0.5F);
    }

    /**
     * Throwable is caught, not only Exception, so even an error from the sound manager stays a
     * debug log line and the screen that asked for the sound keeps running.
     */
    private static void play(SoundEvent sound, float pitch) {
        try {
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch));
        } catch (Throwable throwable) {
            CrashGuard.LOGGER.debug("CrashGuard could not play a recovery screen sound.", throwable);
        }
    }
}
