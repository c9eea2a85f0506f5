// Stand-in for ClientLevel (CrashGuard build): the client's copy of a level, ticking its entities.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    public void addEntity(Entity entity) {
        Entity previous = getEntity(entity.getId());
        if (previous != null) {
            previous.remove(Entity.RemovalReason.DISCARDED);
        }
        entitiesById.put(entity.getId(), entity);
    }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = getEntity(id);
        if (entity != null) {
            entity.remove(reason);
        }
    }

    public Entity getEntity(int id) {
        return entitiesById.get(id);
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities();
    }

    /** Ticks each entity (over a copy, so removals during ticking are safe). */
    public void tickEntities() {
        for (Entity entity : entities()) {
            if (!entity.isRemoved()) {
                this.guardEntityTick(Entity::tick, entity);
            }
        }
    }
}
