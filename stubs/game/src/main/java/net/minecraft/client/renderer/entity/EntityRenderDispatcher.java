// Stand-in for EntityRenderDispatcher (CrashGuard build): picks an entity's renderer and calls it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    private final EntityRenderer<Entity, Object> defaultRenderer = new EntityRenderer<>();

    public <E extends Entity> void render(E entity, double x, double y, double z, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight) {
        this.render(entity, x, y, z, partialTick, poseStack, bufferSource, packedLight, this.getRenderer(entity));
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, EntityRenderer<? super E, ?> renderer) {
        renderer.render(entity, poseStack, bufferSource, packedLight);
    }

    /**
     * This returns one shared renderer for every entity, unlike the game, which looks up the
     * renderer by entity type.
     */
    public <E extends Entity> EntityRenderer<? super E, ?> getRenderer(E entity) {
        return defaultRenderer;
    }
}
