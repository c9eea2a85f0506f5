/*
 * Wraps each entity tick that Level.guardEntityTick performs, so an exception from one entity can
 * be recovered instead of crashing the client. The redirect first lets the test hooks inject a
 * one-shot crash, then runs the original tick consumer. On any Throwable it logs the entity,
 * builds a crash report with the vanilla entity section plus its own details, and hands the report
 * and a detail list to CrashGuardRecovery.recoverTickingEntity. When that returns false the
 * original throwable is rethrown, so normal crash handling still applies.
 */
package nl.quavovik.crashguard.mixin;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.CrashReport;
import net.minecraft.CrashReportCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import nl.quavovik.crashguard.CrashGuard;
import nl.quavovik.crashguard.dev.CrashGuardTickingEntityTestHooks;
import nl.quavovik.crashguard.recovery.CrashGuardRecovery;
import nl.quavovik.crashguard.recovery.CrashRecoveryInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(Level.class)
public abstract class LevelEntityTickMixin {
    @Redirect(
            method = "guardEntityTick(Ljava/util/function/Consumer;Lnet/minecraft/world/entity/Entity;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/function/Consumer;accept(Ljava/lang/Object;)V"))
    private <T extends Entity> void crashguard$recoverTickingEntityCrash(Consumer<T> consumerEntity,
            Object entityObject) {
        // Unchecked cast: the redirect receives the consumer's argument as Object, while the
        // consumer expects T.
        T entity = (T) entityObject;

        try {
            // Checked inside the try, so the injected test crash takes the same recovery path as a
            // real one.
            if (CrashGuardTickingEntityTestHooks.consumeIfTestEntity(entity)) {
                CrashGuardTickingEntityTestHooks.throwTickingEntityCrash();
            }

            consumerEntity.accept(entity);
        } catch (Throwable throwable) {
            CrashGuard.LOGGER.error(
                    "CrashGuard ticking entity recovery caught entity tick crash. entityType={}, entityId={}, entityUuid={}, entityPos={}, dimension={}, exceptionClass={}",
                    entity.getType().builtInRegistryHolder().key().identifier(),
                    entity.getId(),
                    entity.getUUID(),
                    entity.position(),
                    dimension(entity),
                    throwable.getClass().getName(),
                    throwable);

            // The report keeps the vanilla "Ticking entity" layout with an "Entity being ticked"
            // section, and adds a CrashGuard section with type, UUID, position and dimension.
            CrashReport report = CrashReport.forThrowable(throwable, "Ticking entity");
            CrashReportCategory entityCategory = report.addCategory("Entity being ticked");
            entity.fillCrashReportCategory(entityCategory);
            CrashReportCategory crashGuardCategory = report.addCategory("CrashGuard ticking entity details");
            crashGuardCategory.setDetail("Entity type", () -> entity.getType().builtInRegistryHolder().key().identifier().toString());
            crashGuardCategory.setDetail("Entity UUID", () -> entity.getUUID().toString());
            crashGuardCategory.setDetail("Entity position", () -> position(entity));
            crashGuardCategory.setDetail("Dimension", () -> dimension(entity));
            crashGuardCategory.setDetail("CrashGuard target", "Level.guardEntityTick recovery");

            // Recovery receives the report, the throwable, the same entity fields as a detail
            // list, the UUID string and the dimension id.
            boolean recovered = CrashGuardRecovery.recoverTickingEntity(
                    Minecraft.getInstance(),
                    report,
                    throwable,
                    entityDetails(entity),
                    entity.getUUID().toString(),
                    dimension(entity));
            CrashGuard.LOGGER.error(
                    "CrashGuard ticking entity recovery result: recoverySucceeded={}",
                    recovered);
            // Only a failed recovery rethrows; on success the exception is swallowed and the
            // redirected call returns normally to guardEntityTick.
            if (!recovered) {
                CrashGuardRecovery.rethrow(throwable);
            }
        }
    }

    private static List<CrashRecoveryInfo.Detail> entityDetails(Entity entity) {
        return List.of(
                new CrashRecoveryInfo.Detail("Entity type", entity.getType().builtInRegistryHolder().key().identifier().toString()),
                new CrashRecoveryInfo.Detail("Entity UUID", entity.getUUID().toString()),
                new CrashRecoveryInfo.Detail("Entity position", position(entity)),
                new CrashRecoveryInfo.Detail("Dimension", dimension(entity)));
    }

    private static String position(Entity entity) {
        // Locale.ROOT keeps the decimal point fixed whatever the system locale, e.g. x=10.5, y=64,
        // z=-3.125 gives "10.50, 64.00, -3.13".
        return String.format(Locale.ROOT, "%.2f, %.2f, %.2f", entity.getX(), entity.getY(), entity.getZ());
    }

    private static String dimension(Entity entity) {
        // Falls back to "unknown" when the entity has no level, so the dimension lookup does not
        // dereference null.
        if (entity.level() == null) {
            return "unknown";
        }

        return entity.level().dimension().identifier().toString();
    }
}
