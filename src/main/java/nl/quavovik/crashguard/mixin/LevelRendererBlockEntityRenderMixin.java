/*
 * Declares a LevelRenderer mixin that adds no fields, methods or injections.
 */
package nl.quavovik.crashguard.mixin;

import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(LevelRenderer.class)
public abstract class LevelRendererBlockEntityRenderMixin {
}
