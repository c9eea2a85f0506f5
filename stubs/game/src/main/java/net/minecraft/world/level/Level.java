// Stand-in for Level (CrashGuard build): a dimension holding entities by id.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));

    protected final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final ResourceKey<Level> dimension;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public MinecraftServer getServer() {
        return null;
    }

    /** Ticks one entity; the single accept call is the place a guard can wrap. */
    public <T extends Entity> void guardEntityTick(Consumer<T> consumer, T entity) {
        consumer.accept(entity);
    }

    public List<Entity> entities() {
        return new ArrayList<>(entitiesById.values());
    }

    /** Called by Entity.remove: the entity leaves this level. */
    public void forgetEntity(Entity entity) {
        entitiesById.remove(entity.getId(), entity);
    }
}
