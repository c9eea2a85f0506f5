/*
 * Declares a GameRenderer mixin that adds no fields, methods or injections.
 */
package nl.quavovik.crashguard.mixin;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(GameRenderer.class)
public abstract class GameRendererScreenMixin {
}
