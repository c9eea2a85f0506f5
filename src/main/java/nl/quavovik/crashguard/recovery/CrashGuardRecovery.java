/*
 * Turns a client crash in one of several areas (screens, tooltips, rendering, client ticks,
 * ticking entities) into a recovery instead of a game exit. Each public recover method picks a
 * RecoveryArea and forwards to the full recover. That method checks config and the session limit,
 * takes the single RECOVERING flag, adds details to the crash report and saves it, records it in
 * CrashRecoveryHistory, and schedules the recovery screen. Only then does it count the recovery. A
 * true result lets the caller carry on; false leaves the crash to the caller. All state is static
 * and lasts for the session.
 */
package nl.quavovik.crashguard.recovery;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.CrashReport;
import net.minecraft.CrashReportCategory;
import net.minecraft.ReportType;
import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;

import nl.quavovik.crashguard.CrashGuard;
import nl.quavovik.crashguard.client.CrashGuardClientRecovery;
import nl.quavovik.crashguard.common.CrashReportWriter;
import nl.quavovik.crashguard.common.RecoverySafetyLevel;
import nl.quavovik.crashguard.common.SuspectedModDetector;
import nl.quavovik.crashguard.config.CrashGuardConfig;
import nl.quavovik.crashguard.loader.fabric.FabricPortingMap;

public final class CrashGuardRecovery {
    /**
     * Held while a recovery is in progress. It is taken by compareAndSet and cleared in the
     * finally block, so a crash that happens during a recovery is not itself recovered.
     */
    private static final AtomicBoolean RECOVERING = new AtomicBoolean(false);
    /**
     * Counts per full crash signature for this session. It is updated only while RECOVERING is
     * held, and nothing in this class removes an entry.
     */
    private static final Map<CrashSignature, Integer> SAME_CRASH_COUNTS = new HashMap<>();
    /**
     * A coarser count keyed only by suspected mod and root exception class, so the same mod
     * failing with different messages adds up here.
     */
    private static final Map<ModExceptionSignature, Integer> MOD_EXCEPTION_COUNTS = new HashMap<>();
    /**
     * Successful recoveries this session; it goes up only after a recovery fully succeeds.
     */
    private static int recoveryCount;

    private CrashGuardRecovery() {
    }

    public static boolean recover(Minecraft minecraft, CrashReport report, Throwable throwable) {
        return recover(minecraft, report, throwable, RecoveryArea.GUI_SCREEN, true);
    }

    public static boolean recoverTooltip(Minecraft minecraft, CrashReport report, Throwable throwable) {
        return recover(minecraft, report, throwable, RecoveryArea.TOOLTIP, true);
    }

    /**
     * This is the only entry point that passes enqueueScreenChange as false, so its screen change
     * is scheduled with minecraft.execute instead of the enqueue path.
     */
    public static boolean recoverRender(Minecraft minecraft, CrashReport report, Throwable throwable) {
        return recover(minecraft, report, throwable, RecoveryArea.RENDER);
    }

    public static boolean recoverEntity(Minecraft minecraft, CrashReport report, Throwable throwable) {
        return recover(minecraft, report, throwable, RecoveryArea.ENTITY_RENDER, true);
    }

    public static boolean recoverBlockEntity(Minecraft minecraft, CrashReport report, Throwable throwable) {
        return recover(minecraft, report, throwable, RecoveryArea.BLOCK_ENTITY_RENDER, true);
    }

    public static boolean recoverClientTick(Minecraft minecraft, CrashReport report, Throwable throwable) {
        return recover(minecraft, report, throwable, RecoveryArea.CLIENT_TICK, true);
    }

    /**
     * Only this entry point supplies extra details and the entity's UUID and dimension; the others
     * pass an empty list and empty strings.
     */
    public static boolean recoverTickingEntity(
            Minecraft minecraft,
            CrashReport report,
            Throwable throwable,
            List<CrashRecoveryInfo.Detail> details,
            String entityUuid,
            String entityDimension
    ) {
        return recover(minecraft, report, throwable, RecoveryArea.TICKING_ENTITY, true, details, entityUuid, entityDimension);
    }

    public static boolean isRecovering() {
        return RECOVERING.get();
    }

    public static int recoveryCount() {
        return recoveryCount;
    }

    /**
     * Same test as the cap in recover: with a limit of 3 and 3 recoveries this is true, and
     * further recoveries are refused.
     */
    public static boolean isMaxRecoveriesReached() {
        return recoveryCount >= CrashGuardConfig.MAX_RECOVERIES_PER_SESSION.get();
    }

    private static boolean recover(Minecraft minecraft, CrashReport report, Throwable throwable, RecoveryArea recoveryArea) {
        return recover(minecraft, report, throwable, recoveryArea, false);
    }

    private static boolean recover(
            Minecraft minecraft,
            CrashReport report,
            Throwable throwable,
            RecoveryArea recoveryArea,
            boolean enqueueScreenChange
    ) {
        return recover(minecraft, report, throwable, recoveryArea, enqueueScreenChange, List.of(), "", "");
    }

    private static boolean recover(
            Minecraft minecraft,
            CrashReport report,
            Throwable throwable,
            RecoveryArea recoveryArea,
            boolean enqueueScreenChange,
            List<CrashRecoveryInfo.Detail> details,
            String entityUuid,
            String entityDimension
    ) {
        // If recovery is disabled globally or for this area, return before touching any counter so
        // the caller crashes normally.
        if (!CrashGuardConfig.ENABLE_CRASH_RECOVERY.get() || !recoveryArea.isEnabled()) {
            return false;
        }

        int maxRecoveries = CrashGuardConfig.MAX_RECOVERIES_PER_SESSION.get();
        // The cap is checked before the flag, so a refused attempt changes no state.
        if (recoveryCount >= maxRecoveries) {
            CrashGuard.LOGGER.error("CrashGuard {} recovery skipped because maxRecoveriesPerSession was reached. recoveryCount={}, maxRecoveriesPerSession={}",
                    recoveryArea.title(),
                    recoveryCount,
                    maxRecoveries);
            return false;
        }

        // The plain get skips the usual already-recovering case. compareAndSet settles a race
        // between two threads that both saw false, and the loser returns false.
        if (minecraft != null && !RECOVERING.get()) {
            if (!RECOVERING.compareAndSet(false, true)) {
                CrashGuard.LOGGER.error("CrashGuard {} recovery skipped because another recovery started first.", recoveryArea.title());
                return false;
            }

            try {
                CrashGuard.LOGGER.error("CrashGuard {} recovery saving crash report.", recoveryArea.title(), throwable);

                // Used for the report and the file name now, but stored into recoveryCount only
                // after every step succeeds. A failure therefore leaves the session count
                // unchanged.
                int nextRecoveryCount = recoveryCount + 1;
                LocalDateTime recoveredAt = LocalDateTime.now();
                CrashReport filledReport = minecraft.fillReport(report);
                // The class and message come from the deepest cause, while mod detection is given
                // the outer throwable.
                Throwable rootCause = rootCause(throwable);
                String exceptionClass = rootCause.getClass().getName();
                String exceptionMessage = readableMessage(rootCause.getMessage());
                SuspectedModDetector.Detection detection = SuspectedModDetector.detect(
                        throwable,
                        loadedModCandidates(),
                        CrashGuardConfig.ENABLE_SUSPECTED_MOD_DETECTION.get()
                );
                String detectedSuspectedMod = detection.suspectedMod();
                String suspectedModConfidence = detection.confidence();
                RecoverySafetyLevel recoverySafety = recoveryArea.safetyLevel();
                // Includes the message and the report title, so the same exception with a
                // different message counts as a new crash.
                CrashSignature crashSignature = new CrashSignature(
                        exceptionClass,
                        exceptionMessage,
                        detectedSuspectedMod,
                        filledReport.getTitle(),
                        recoveryArea.title()
                );
                ModExceptionSignature modExceptionSignature = new ModExceptionSignature(detectedSuspectedMod, exceptionClass);
                // merge returns the updated count, which is 1 the first time a key is seen. Both
                // counts rise here even if saving fails later, because the catch does not undo
                // them.
                int sameCrashCount = SAME_CRASH_COUNTS.merge(crashSignature, 1, Integer::sum);
                int suspectedModExceptionCount = MOD_EXCEPTION_COUNTS.merge(modExceptionSignature, 1, Integer::sum);
                // Example: with the same-crash limit at 2, the third identical crash gives
                // sameCrashCount 3, which is above 2, so the warning is set if warnings are
                // enabled.
                boolean safeModeWarning = CrashGuardConfig.ENABLE_SAFE_MODE_WARNINGS.get()
                        && sameCrashCount > CrashGuardConfig.MAX_SAME_CRASH_RECOVERIES_PER_SESSION.get();
                // The details go into the report before it is saved, so the file contains them.
                addCrashGuardDetails(
                        filledReport,
                        nextRecoveryCount,
                        recoveryArea,
                        detectedSuspectedMod,
                        suspectedModConfidence,
                        recoverySafety,
                        recoveredAt,
                        sameCrashCount,
                        suspectedModExceptionCount,
                        safeModeWarning
                );
                // This must come before the info is built because the info holds the path. When
                // report saving is disabled this throws, the catch returns false, and the crash is
                // not recovered.
                Path reportPath = saveCrashReport(minecraft, filledReport, recoveredAt, nextRecoveryCount, recoveryArea);

                CrashRecoveryInfo info = new CrashRecoveryInfo(
                        filledReport.getTitle(),
                        exceptionClass,
                        exceptionMessage,
                        detectedSuspectedMod,
                        reportPath.toAbsolutePath(),
                        SharedConstants.getCurrentVersion().name(),
                        FabricPortingMap.LOADER_NAME,
                        fabricLoaderVersion(),
                        recoveryArea,
                        recoveredAt,
                        recoverySafety,
                        suspectedModConfidence,
                        nextRecoveryCount,
                        sameCrashCount,
                        suspectedModExceptionCount,
                        safeModeWarning,
                        details,
                        entityUuid,
                        entityDimension
                );

                CrashRecoveryHistory.record(info);
                // This only schedules the screen change, which runs later through the client
                // recovery queue or on the client thread.
                runOnClientThread(minecraft, info, enqueueScreenChange);

                recoveryCount = nextRecoveryCount;
                CrashGuard.LOGGER.error("CrashGuard {} recovery succeeded. suspectedMod={}, crashReportPath={}, recoveryCount={}, repeatedCrashCount={}, suspectedModExceptionCount={}, safeModeWarning={}",
                        recoveryArea.title(),
                        detectedSuspectedMod,
                        reportPath,
                        recoveryCount,
                        sameCrashCount,
                        suspectedModExceptionCount,
                        safeModeWarning);
                return true;
            } catch (Throwable recoveryFailure) {
                throwable.addSuppressed(recoveryFailure);
                CrashGuard.LOGGER.error("CrashGuard {} recovery failed. Minecraft will use normal crash behavior.", recoveryArea.title(), recoveryFailure);
                return false;
            } finally {
                // Runs on every exit from the try, including the successful return, so a failed
                // recovery cannot leave the flag stuck.
                RECOVERING.set(false);
            }
        }

        // Reached when minecraft is null or another recovery already holds the flag.
        CrashGuard.LOGGER.error("CrashGuard {} recovery skipped. minecraftPresent={}, alreadyRecovering={}",
                recoveryArea.title(),
                minecraft != null,
                RECOVERING.get());
        return false;
    }

    /**
     * Throws any throwable, checked or not, without declaring it. T is inferred as an unchecked
     * type at the call site and the cast is erased, so the original object is thrown unchanged.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Throwable> void rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * With enqueue set, the info goes to the client recovery queue. Otherwise execute schedules
     * the return to the recovery screen on Minecraft's main thread.
     */
    private static void runOnClientThread(Minecraft minecraft, CrashRecoveryInfo info, boolean enqueue) {
        if (enqueue) {
            CrashGuardClientRecovery.enqueueRecoveryScreen(minecraft, info);
        } else {
            minecraft.execute(() -> returnToRecoveryScreen(minecraft, info));
        }
    }

    private static void returnToRecoveryScreen(Minecraft minecraft, CrashRecoveryInfo info) {
        CrashGuardClientRecovery.returnToRecoveryScreen(minecraft, info);
    }

    private static void addCrashGuardDetails(
            CrashReport report,
            int nextRecoveryCount,
            RecoveryArea recoveryArea,
            String suspectedMod,
            String suspectedModConfidence,
            RecoverySafetyLevel recoverySafety,
            LocalDateTime recoveredAt,
            int sameCrashCount,
            int suspectedModExceptionCount,
            boolean safeModeWarning
    ) {
        CrashReportCategory category = report.addCategory("CrashGuard Client Recovery");
        category.setDetail("Recovered by", "CrashGuard: Client Recovery");
        category.setDetail("Recovery area", recoveryArea.title());
        category.setDetail("Recovery safety", recoverySafety.label());
        category.setDetail("Suspected mod", suspectedMod);
        // A blank confidence is shown as Unavailable instead of being left empty.
        category.setDetail("Suspected mod confidence", suspectedModConfidence.isBlank() ? "Unavailable" : suspectedModConfidence);
        category.setDetail("Recovered at", recoveredAt.toString());
        category.setDetail("Recovery count this session", nextRecoveryCount);
        category.setDetail("Repeated crash count this session", sameCrashCount);
        category.setDetail("Suspected mod/exception count this session", suspectedModExceptionCount);
        category.setDetail("Safe Mode warning triggered", safeModeWarning);
        category.setDetail("Minecraft version", SharedConstants.getCurrentVersion().name());
        category.setDetail("Mod loader", FabricPortingMap.LOADER_NAME);
        category.setDetail("Loader version", fabricLoaderVersion());
    }

    /**
     * Throws instead of returning when saving is off, which makes recover fall back to the normal
     * crash.
     */
    private static Path saveCrashReport(Minecraft minecraft, CrashReport report, LocalDateTime recoveredAt, int nextRecoveryCount, RecoveryArea recoveryArea) throws Exception {
        if (!CrashGuardConfig.SAVE_CRASH_REPORTS.get()) {
            throw new IllegalStateException("Crash report saving is disabled in config.");
        }

        // The writer gets a callback that writes the report to a chosen path, and a supplier for
        // the saved file's absolute path, which is null if the report has no save file.
        return CrashReportWriter.saveRecoveredCrashReport(
                minecraft.gameDirectory.toPath(),
                recoveredAt,
                fileSuffix(recoveryArea),
                nextRecoveryCount,
                path -> report.saveToFile(path, ReportType.CRASH),
                () -> report.getSaveFile() == null ? null : report.getSaveFile().toAbsolutePath()
        );
    }

    private static String fileSuffix(RecoveryArea recoveryArea) {
        // There is no default branch, so adding a RecoveryArea constant without a suffix here
        // fails to compile.
        return switch (recoveryArea) {
            case GUI_SCREEN -> "gui";
            case TOOLTIP -> "tooltip";
            case RENDER -> "render";
            case ENTITY_RENDER -> "entity";
            case BLOCK_ENTITY_RENDER -> "blockentity";
            case CLIENT_TICK -> "clienttick";
            case TICKING_ENTITY -> "tickingentity";
        };
    }

    /**
     * Follows getCause at most 20 times, which also ends a cause cycle; for A caused by B caused
     * by C it returns C.
     */
    private static Throwable rootCause(Throwable throwable) {
        Throwable cursor = throwable;
        int depth = 0;
        while (cursor.getCause() != null && depth++ < 20) {
            cursor = cursor.getCause();
        }
        return cursor;
    }

    private static String readableMessage(String message) {
        // Null and blank messages share one placeholder, so crash signatures treat them as equal.
        return message == null || message.isBlank() ? "No exception message" : message;
    }

    /**
     * All loaded mods except ignored ids, each as id plus display name. Any loader failure gives
     * an empty list instead of breaking the recovery.
     */
    private static List<SuspectedModDetector.ModCandidate> loadedModCandidates() {
        try {
            return FabricLoader.getInstance().getAllMods().stream()
                    .map(mod -> new SuspectedModDetector.ModCandidate(mod.getMetadata().getId(), modDisplayName(mod)))
                    .filter(candidate -> !SuspectedModDetector.isIgnoredModId(candidate.modId()))
                    .toList();
        } catch (Throwable throwable) {
            return List.of();
        }
    }

    /**
     * Example: id examplemod with name Example Mod gives "Example Mod (examplemod)"; a missing or
     * blank name, or one equal to the id, gives just the id.
     */
    private static String modDisplayName(ModContainer mod) {
        String modId = mod.getMetadata().getId();
        String displayName = mod.getMetadata().getName();
        if (displayName == null || displayName.isBlank() || displayName.equals(modId)) {
            return modId;
        }
        return displayName + " (" + modId + ")";
    }

    /**
     * Returns "unknown" when the loader's own container is absent or the lookup throws.
     */
    private static String fabricLoaderVersion() {
        try {
            return FabricLoader.getInstance().getModContainer("fabricloader")
                    .map(container -> container.getMetadata().getVersion().getFriendlyString())
                    .orElse("unknown");
        } catch (Throwable throwable) {
            return "unknown";
        }
    }

    /**
     * Record equality over all five fields lets this serve as a map key for identical crashes.
     */
    private record CrashSignature(
            String exceptionClass,
            String exceptionMessage,
            String suspectedMod,
            String crashTitle,
            String recoveryAreaTitle
    ) {
    }

    private record ModExceptionSignature(String suspectedMod, String exceptionClass) {
    }
}
