/*
 * Tests the server side of entity removal in an integrated-server world. It covers the /crashguard
 * remove command, the input checks of EntityRemovalService.removeExact, the refusals of player
 * requests, a world join, and the encoding and decoding of the network payloads. Every check reads
 * the overworld from the singleplayer server, so results show server state and not the client's
 * copy.
 */
package nl.quavovik.crashguard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import nl.quavovik.crashguard.network.CrashGuardEntityRemovalRequestPayload;
import nl.quavovik.crashguard.network.CrashGuardEntityRemovalResponsePayload;
import nl.quavovik.crashguard.network.CrashGuardEntityRemovalStatusPayload;
import nl.quavovik.crashguard.removal.CrashGuardEntityRemovalMessages;
import nl.quavovik.crashguard.server.CrashGuardServerEntityRemoval;
import nl.quavovik.crashguard.server.EntityRemovalService;

import org.junit.jupiter.api.Test;

/**
 * The removal command, the removal rules on the server, the join and the payloads.
 */
class ServerSideTest extends GameTest {
    /**
     * The dimension id that the removal service and the payloads take, unlike the Level key used
     * for lookups.
     */
    private static final Identifier OVERWORLD = Identifier.parse("minecraft:overworld");

    @Test
    void removeCommandRemovesExactlyThatEntityForOperators() {
        // The world holds at least two server entities: the first is removed and the second must
        // survive.
        UUID first = overworld().entities().get(0).getUUID();
        UUID second = overworld().entities().get(1).getUUID();

        assertTrue(launcher.handle("/crashguard remove " + first).contains(CrashGuardEntityRemovalMessages.SUCCESS));
        assertNull(overworld().getEntity(first));
        assertNotNull(overworld().getEntity(second));
        // Removing the same UUID a second time finds nothing.
        assertTrue(launcher.handle("/crashguard remove " + first).contains(CrashGuardEntityRemovalMessages.NOT_FOUND));
        // The UUID argument rejects this text before the command runs.
        assertTrue(launcher.handle("/crashguard remove not-a-uuid").contains("Invalid UUID"));
        settings("enableServerEntityRemoval=false");
        // This reply comes from the removal code, and the entity stays for the permission check
        // that follows.
        assertTrue(launcher.handle("/crashguard remove " + second).contains("CrashGuard server-side entity removal is disabled."));
        settings();
        launcher.handle("op 1");
        // Below the required level the remove node is hidden, so the command is not recognised at
        // all, and the entity still exists afterwards.
        assertTrue(launcher.handle("/crashguard remove " + second).contains("Unknown or incomplete command"));
        assertNotNull(overworld().getEntity(second));
    }

    @Test
    void removeExactNeedsUuidDimensionAndALoadedLevelHoldingTheEntity() {
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        UUID entity = overworld().entities().get(0).getUUID();

        // A null UUID or a null dimension is rejected as invalid.
        assertEquals("invalid_request", EntityRemovalService.removeExact(server, "test", null, OVERWORLD, "", "").resultCode());
        assertEquals("invalid_request", EntityRemovalService.removeExact(server, "test", entity, null, "", "").resultCode());
        // An overworld entity looked up in the nether is not found, and neither is a random UUID;
        // neither call removes anything.
        assertEquals("not_found", EntityRemovalService.removeExact(server, "test", entity, Identifier.parse("minecraft:the_nether"), "", "").resultCode());
        assertEquals("not_found", EntityRemovalService.removeExact(server, "test", UUID.randomUUID(), OVERWORLD, "", "").resultCode());
        assertNotNull(overworld().getEntity(entity));
    }

    @Test
    void playerRequestIsRefusedWhenSwitchedOffOrNotPermitted() {
        ServerPlayer player = Minecraft.getInstance().getSingleplayerServer().getPlayerList().getPlayers().get(0);
        UUID entity = overworld().entities().get(0).getUUID();

        settings("enableServerEntityRemoval=false");
        // The switch is checked first. The next settings call turns removal back on, so level 3 is
        // then compared against a required 4.
        assertEquals("server_disabled", CrashGuardServerEntityRemoval.removeFromPlayerRequest(player, entity, OVERWORLD, "", "", "").resultCode());
        settings("requiredEntityRemovalPermissionLevel=4");
        player.setPermissionLevel(3);
        assertEquals("no_permission", CrashGuardServerEntityRemoval.removeFromPlayerRequest(player, entity, OVERWORLD, "", "", "").resultCode());
        assertNotNull(overworld().getEntity(entity));
    }

    @Test
    void joinRunsWithTheModsListenerAndGoesOn() {
        Minecraft.getInstance().disconnect(null);
        // join must finish with a world and exactly one player on the server.
        launcher.handle("join");

        assertNotNull(Minecraft.getInstance().level);
        assertEquals(1, Minecraft.getInstance().getSingleplayerServer().getPlayerList().getPlayers().size());
    }

    @Test
    void payloadsSurviveEncodeAndDecodeWithNullsEmptyAndLongStringsCut() {
        // One buffer carries all three payloads in turn, so each decode must read exactly what its
        // encode wrote, or every later read would be misaligned.
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        UUID entity = UUID.randomUUID();
        CrashGuardEntityRemovalRequestPayload.encode(
                new CrashGuardEntityRemovalRequestPayload(entity, OVERWORLD, null, "p".repeat(2000), "summary"), buffer);
        assertEquals(new CrashGuardEntityRemovalRequestPayload(entity, OVERWORLD, "", "p".repeat(1024), "summary"),
                CrashGuardEntityRemovalRequestPayload.decode(buffer));

        // The result code "success" decodes as success, and the 600-character message is cut to
        // 512.
        CrashGuardEntityRemovalResponsePayload.encode(new CrashGuardEntityRemovalResponsePayload("success", "m".repeat(600)), buffer);
        CrashGuardEntityRemovalResponsePayload response = CrashGuardEntityRemovalResponsePayload.decode(buffer);
        assertTrue(response.success());
        assertEquals(512, response.message().length());
        // A null result code counts as failure.
        assertFalse(new CrashGuardEntityRemovalResponsePayload(null, null).success());

        CrashGuardEntityRemovalStatusPayload.encode(new CrashGuardEntityRemovalStatusPayload(true, false), buffer);
        assertEquals(new CrashGuardEntityRemovalStatusPayload(true, false), CrashGuardEntityRemovalStatusPayload.decode(buffer));
    }

    private static ServerLevel overworld() {
        return Minecraft.getInstance().getSingleplayerServer().getLevel(Level.OVERWORLD);
    }
}
