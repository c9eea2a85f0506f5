/*
 * Wraps the step of entity rendering where an entity is handed to its resolved renderer, so that
 * any throwable from that call is caught at this point. The catch logs the entity, builds a crash
 * report holding entity and renderer details, and asks CrashGuardRecovery whether the game can
 * continue. A development test hook can force a throw for a marked entity before the real call. If
 * recovery reports failure, the throwable is rethrown and the crash goes on unchanged.
 */
package nl.quavovik.crashguard.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.CrashReport;
import net.minecraft.CrashReportCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;

import nl.quavovik.crashguard.CrashGuard;
import nl.quavovik.crashguard.dev.CrashGuardEntityRenderTestHooks;
import nl.quavovik.crashguard.recovery.CrashGuardRecovery;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Wraps entity rendering so crashes inside a specific entity renderer are handled before they
 * escalate into a full Minecraft crash.
 */
@Mixin(EntityRenderDispatcher.class)
public abstract class EntityRenderDispatcherMixin {
    /**
     * The target is the overload that takes the resolved renderer as its last argument. Because of
     * remap = false, these descriptors are used exactly as written.
     */
    @WrapOperation(
            method = "render(Lnet/minecraft/world/entity/Entity;DDDFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/entity/EntityRenderDispatcher;render(Lnet/minecraft/world/entity/Entity;DDDFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;ILnet/minecraft/client/renderer/entity/EntityRenderer;)V"
            ),
            remap = false
    )
    private <E extends Entity> void crashguard$recoverEntityRenderCrash(
            EntityRenderDispatcher dispatcher,
            E entity,
            double xOffset,
            double yOffset,
            double zOffset,
            float partialTicks,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            EntityRenderer<? super E, ?> renderer,
            Operation<Void> original
    ) {
        try {
            // When the hook marks this entity as a test target, the crash is thrown inside the try
            // block, so it takes the same catch path as a real renderer failure.
            if (CrashGuardEntityRenderTestHooks.consumeIfTestEntity(entity)) {
                CrashGuardEntityRenderTestHooks.throwEntityRenderCrash();
            }

            // Every argument is passed through unchanged, so a frame that does not fail renders as
            // if nothing were wrapped.
            original.call(dispatcher, entity, xOffset, yOffset, zOffset, partialTicks, poseStack, bufferSource, packedLight, renderer);
        } catch (Throwable throwable) {
            // This log is written before recovery is attempted, so the entity type, id and
            // exception class are recorded even if the throwable is later rethrown.
            CrashGuard.LOGGER.error(
                    "CrashGuard entity render recovery caught entity render crash. entityType={}, entityId={}, exceptionClass={}",
                    entity.getType().builtInRegistryHolder().key().identifier(),
                    entity.getId(),
                    throwable.getClass().getName(),
                    throwable
            );

            // The report is only built and handed to recovery here, not thrown, so its details are
            // available whether or not the game keeps running.
            CrashReport report = CrashReport.forThrowable(throwable, "Rendering entity");
            CrashReportCategory entityCategory = report.addCategory("Entity being rendered");
            entity.fillCrashReportCategory(entityCategory);

            CrashReportCategory rendererCategory = report.addCategory("Renderer details");
            rendererCategory.setDetail("Assigned renderer", renderer);
            rendererCategory.setDetail("CrashGuard target", "EntityRenderDispatcher.render recovery");

            // The boolean returned here decides the outcome: true swallows the throwable for this
            // frame, and false leads to the rethrow below.
            boolean recovered = CrashGuardRecovery.recoverEntity(Minecraft.getInstance(), report, throwable);
            CrashGuard.LOGGER.error("CrashGuard entity render recovery result: recoverySucceeded={}", recovered);

            if (!recovered) {
                // Letting the original throwable escape keeps the game's normal crash handling
                // when recovery fails.
                CrashGuardRecovery.rethrow(throwable);
            }
        }
    }
}
