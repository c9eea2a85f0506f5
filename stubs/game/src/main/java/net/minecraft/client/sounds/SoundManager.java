// Stand-in for SoundManager (CrashGuard build): plays nothing, remembers the last sound's id.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;

public class SoundManager {
    private Identifier lastPlayed;

    public void play(SoundInstance sound) {
        this.lastPlayed = sound.getIdentifier();
    }

    public Identifier lastPlayed() {
        return lastPlayed;
    }
}
