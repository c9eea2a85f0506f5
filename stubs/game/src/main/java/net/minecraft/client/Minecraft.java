// Stand-in for Minecraft (CrashGuard build): the client with its game loop, screens and a singleplayer world.
package net.minecraft.client;

import java.io.File;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.CrashReport;
import net.minecraft.CrashReportCategory;
import net.minecraft.SharedConstants;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Unlike the game's client, this one has no window or network. The open screen lives in gui, not
 * on the client. runTick drains queued tasks, ticks and records the drawn text. openWorld builds
 * an integrated server whose entities are copied straight into the client level.
 */
public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public ClientLevel level;
    public LocalPlayer player;
    public final Font font = new Font();
    public final Gui gui;
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final GameRenderer gameRenderer;
    public final LevelRenderer levelRenderer = new LevelRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final SoundManager soundManager = new SoundManager();
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private IntegratedServer singleplayerServer;
    private int width = 854;
    private int height = 480;

    public Minecraft(File gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.gui = new Gui(this);
        this.gameRenderer = new GameRenderer(this);
        this.gui.setScreen(new TitleScreen());
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Queues a task for the next runTick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public CrashReport fillReport(CrashReport report) {
        CrashReportCategory system = report.addCategory("System Details");
        system.setDetail("Minecraft Version", SharedConstants.getCurrentVersion().name());
        system.setDetail("Java Version", System.getProperty("java.version") + ", " + System.getProperty("java.vendor"));
        system.setDetail("Operating System", System.getProperty("os.name") + " (" + System.getProperty("os.arch") + ") version "
                + System.getProperty("os.version"));
        return report;
    }

    public void tick() {
        if (singleplayerServer != null) {
            singleplayerServer.tick();
        }
        Screen screen = gui.screen();
        if (level != null && (screen == null || !screen.isPauseScreen())) {
            level.tickEntities();
        }
    }

    public void runTick(boolean renderLevel) {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        // This ticks exactly once per call, while the game runs as many ticks as the elapsed time
        // calls for, up to ten, possibly none.
        this.tick();
        this.gameRenderer.render(this.deltaTracker, renderLevel);
    }

    public void openWorld() {
        singleplayerServer = new IntegratedServer();
        ServerLevel overworld = singleplayerServer.getLevel(Level.OVERWORLD);
        ServerPlayer serverPlayer = new ServerPlayer(overworld, "Player");
        serverPlayer.setPermissionLevel(4);
        serverPlayer.setPos(0.5, 64.0, 0.5);
        singleplayerServer.getPlayerList().getPlayers().add(serverPlayer);

        level = new ClientLevel(Level.OVERWORLD);
        for (Entity entity : overworld.entities()) {
            mirror(entity);
        }
        overworld.watchEntities(this::mirror, entity -> {
            if (level != null) {
                level.removeEntity(entity.getId(), Entity.RemovalReason.DISCARDED);
            }
        });
        player = new LocalPlayer(level);
        player.setId(serverPlayer.getId());
        player.setUUID(serverPlayer.getUUID());
        player.setPos(0.5, 64.0, 0.5);

        // JOIN is fired directly with a null PacketSender, not after a network login.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerGamePacketListenerImpl(serverPlayer), null, singleplayerServer);
        gui.setScreen(null);
    }

    /** The client copy of a server entity: same type, id, UUID and position. */
    private void mirror(Entity serverEntity) {
        Entity copy = level == null ? null : serverEntity.getType().create(level);
        if (copy != null) {
            copy.setId(serverEntity.getId());
            copy.setUUID(serverEntity.getUUID());
            copy.setPos(serverEntity.getX(), serverEntity.getY(), serverEntity.getZ());
            copy.setYRot(serverEntity.getYRot());
            level.addEntity(copy);
        }
    }

    public void disconnect(Screen next) {
        if (singleplayerServer != null) {
            singleplayerServer.stop();
        }
        singleplayerServer = null;
        level = null;
        player = null;
        gui.setScreen(next);
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        if (gui.screen() != null) {
            gui.screen().resize(width, height);
        }
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public List<String> lastFrameText() {
        return gameRenderer.lastFrameText();
    }
}
