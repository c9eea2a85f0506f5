// Stand-in for CommandSourceStack (CrashGuard build): a player running a server command.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public String getTextName() {
        return player.getPlainTextName();
    }

    public MinecraftServer getServer() {
        return player.level().getServer();
    }

    public ServerLevel getLevel() {
        return player.level();
    }

    public PermissionSet permissions() {
        return player.permissions();
    }

    /**
     * broadcastToAdmins is ignored here; when it is true, the game also relays the message to
     * operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        player.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        player.sendSystemMessage(Component.literal(message.getString()).withStyle(ChatFormatting.RED));
    }
}
