/*
 * Arms a one-shot crash during client entity ticking, for testing recovery.
 * scheduleTickingEntityCrash spawns a silent armor stand with gravity off, two blocks in front of
 * the player, and records its id. The entity tick hook passes every entity to consumeIfTestEntity,
 * which returns true once for that id and clears the state; the caller then calls
 * throwTickingEntityCrash. The state is static and tracks at most one pending test entity.
 */
package nl.quavovik.crashguard.dev;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.Vec3;

import nl.quavovik.crashguard.CrashGuard;

public final class CrashGuardTickingEntityTestHooks {
    /**
     * Test ids start here and drop by one for each stand spawned, e.g. -7230000, then -7230001.
     */
    private static final int FIRST_TEST_ENTITY_ID = -7_230_000;

    private static boolean pendingTickingEntityCrash;
    private static int nextEntityId = FIRST_TEST_ENTITY_ID;
    /**
     * Integer.MIN_VALUE is the sentinel for no recorded test entity.
     */
    private static int testEntityId = Integer.MIN_VALUE;

    private CrashGuardTickingEntityTestHooks() {
    }

    public static boolean scheduleTickingEntityCrash() {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        LocalPlayer player = minecraft.player;
        if (level == null || player == null) {
            CrashGuard.LOGGER.warn("CrashGuard ticking entity test could not be scheduled because no client level/player is available.");
            return false;
        }

        // Discards the previous stand only while its id is still recorded; once
        // consumeIfTestEntity clears it, that stand stays in the level.
        removePreviousTestEntity(level);

        ArmorStand entity = createTestEntity(level, player);

        level.addEntity(entity);
        testEntityId = entity.getId();
        pendingTickingEntityCrash = true;

        CrashGuard.LOGGER.info(
                "CrashGuard debug ticking entity test scheduled. testEntityId={}, uuid={}, position={}",
                testEntityId,
                entity.getUUID(),
                entity.position());
        return true;
    }

    public static boolean consumeIfTestEntity(Entity entity) {
        // Returns false unless a crash is pending and the id matches. On a match both fields
        // reset, so each scheduling crashes at most once.
        if (!pendingTickingEntityCrash || entity.getId() != testEntityId) {
            return false;
        }

        pendingTickingEntityCrash = false;
        testEntityId = Integer.MIN_VALUE;
        return true;
    }

    public static void throwTickingEntityCrash() {
        CrashGuard.LOGGER.info("CrashGuard debug ticking entity test triggering actual crash during entity ticking.");
        throw new RuntimeException("CrashGuard ticking entity recovery test crash");
    }

    private static ArmorStand createTestEntity(ClientLevel level, LocalPlayer player) {
        Vec3 look = player.getLookAngle();
        // Only the horizontal look components are used, e.g. facing straight along +x places the
        // stand 2 blocks east, at the player's Y.
        Vec3 position = player.position().add(look.x * 2.0, 0.0, look.z * 2.0);

        ArmorStand entity = new ArmorStand(level, position.x, player.getY(), position.z);
        entity.setId(nextEntityId--);
        entity.setUUID(UUID.randomUUID());
        entity.setYRot(player.getYRot());
        entity.setNoGravity(true);
        entity.setSilent(true);
        return entity;
    }

    private static void removePreviousTestEntity(ClientLevel level) {
        if (testEntityId != Integer.MIN_VALUE) {
            level.removeEntity(testEntityId, Entity.RemovalReason.DISCARDED);
        }
    }
}
