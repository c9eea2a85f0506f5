// Stand-in for IntegratedServer (CrashGuard build): the singleplayer server with an overworld and two entities.
package net.minecraft.client.server;

import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public class IntegratedServer extends MinecraftServer {
    /**
     * This builds a fixed overworld with one zombie and one armor stand, instead of loading a
     * saved world as the game does.
     */
    public IntegratedServer() {
        super(Commands.CommandSelection.INTEGRATED);
        ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
        levels.put(Level.OVERWORLD, overworld);
        Zombie zombie = EntityType.ZOMBIE.create(overworld);
        zombie.setPos(3.5, 64.0, 6.5);
        overworld.addFreshEntity(zombie);
        overworld.addFreshEntity(new ArmorStand(overworld, -2.5, 64.0, 4.5));
    }

    @Override
    public boolean isDedicatedServer() {
        return false;
    }
}
