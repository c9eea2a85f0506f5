// Stand-in for MinecraftServer (CrashGuard build): levels, players, commands and a task queue run each tick.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public abstract class MinecraftServer {
    protected final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands;

    protected MinecraftServer(Commands.CommandSelection selection) {
        this.commands = new Commands(selection, new CommandBuildContext() { });
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public abstract boolean isDedicatedServer();

    /**
     * This always queues the task until the next tick(), even on the server thread, where the game
     * runs the task at once.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public Commands getCommands() {
        return commands;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** Runs the queued tasks; entities are not ticked on this side. */
    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    public void stop() {
        tasks.clear();
        playerList.getPlayers().clear();
        levels.clear();
    }
}
