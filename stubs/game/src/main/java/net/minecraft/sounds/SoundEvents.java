// Stand-in for SoundEvents (CrashGuard build): the sounds the recovery screen plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent UI_BUTTON_CLICK = new SoundEvent(Identifier.withDefaultNamespace("ui.button.click"));
    public static final SoundEvent NOTE_BLOCK_BASS = new SoundEvent(Identifier.withDefaultNamespace("block.note_block.bass"));
    public static final SoundEvent NOTE_BLOCK_PLING = new SoundEvent(Identifier.withDefaultNamespace("block.note_block.pling"));

    private SoundEvents() {
    }
}
