// Stand-in for EntityType (CrashGuard build): a named kind of entity that can create instances.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Each type holds only an id and a factory, with none of Minecraft's size, category or spawn
 * settings, and create simply calls that factory.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>(Identifier.withDefaultNamespace("zombie"), Zombie::new);
    public static final EntityType<ArmorStand> ARMOR_STAND =
            new EntityType<>(Identifier.withDefaultNamespace("armor_stand"), ArmorStand::new);
    /** Players are not created from their type. */
    public static final EntityType<Player> PLAYER = new EntityType<>(Identifier.withDefaultNamespace("player"), (type, level) -> null);

    private final Holder.Reference<EntityType<?>> holder;
    private final BiFunction<EntityType<T>, Level, T> factory;

    public EntityType(Identifier id, BiFunction<EntityType<T>, Level, T> factory) {
        this.holder = new Holder.Reference<>(ResourceKey.create(Registries.ENTITY_TYPE, id));
        this.factory = factory;
    }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return holder;
    }

    public T create(Level level) {
        return factory.apply(this, level);
    }

    @Override
    public String toString() {
        return holder.key().identifier().toString();
    }
}
