// Stand-in for Player (CrashGuard build): the common base of both player sides.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }
}
