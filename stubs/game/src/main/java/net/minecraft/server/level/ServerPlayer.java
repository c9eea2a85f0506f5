// Stand-in for ServerPlayer (CrashGuard build): the server's player with a permission level.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final String name;
    private int permissionLevel;

    public ServerPlayer(ServerLevel level, String name) {
        super(level);
        this.name = name;
    }

    public String getPlainTextName() {
        return name;
    }

    public PermissionSet permissions() {
        return new LevelBasedPermissionSet(PermissionLevel.byId(permissionLevel));
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    /** Stand-in for the op list. */
    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this);
    }

    /** The integrated server's only player sits in this client, so messages go to its chat. */
    public void sendSystemMessage(Component message) {
        Minecraft.getInstance().gui.getChat().addMessage(message);
    }
}
