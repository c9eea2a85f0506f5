// Stand-in for EntityRenderer (CrashGuard build): draws an entity (nothing visible here).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public class EntityRenderer<T extends Entity, S> {
    public void render(T entity, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
    }
}
