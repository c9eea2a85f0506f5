// Stand-in for SoundInstance (CrashGuard build): a sound ready to play.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public interface SoundInstance {
    Identifier getIdentifier();
}
