// Stand-in for ServerLevel (CrashGuard build): a server dimension that reports entity changes to a watcher.
package net.minecraft.server.level;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private Consumer<Entity> addedWatcher = entity -> { };
    private Consumer<Entity> removedWatcher = entity -> { };

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity entity : entitiesById.values()) {
            if (entity.getUUID().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * This always stores the entity and returns true, replacing any entity with the same id; the
     * game refuses a duplicate UUID and returns false.
     */
    public boolean addFreshEntity(Entity entity) {
        entitiesById.put(entity.getId(), entity);
        addedWatcher.accept(entity);
        return true;
    }

    @Override
    public void forgetEntity(Entity entity) {
        super.forgetEntity(entity);
        removedWatcher.accept(entity);
    }

    /** Stand-in for the network: the client level mirrors additions and removals through these. */
    public void watchEntities(Consumer<Entity> added, Consumer<Entity> removed) {
        this.addedWatcher = added;
        this.removedWatcher = removed;
    }
}
