// Stand-in for ChatComponent (CrashGuard build): the chat, printed to stdout and kept.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<String> messages = new ArrayList<>();

    public void addMessage(Component message) {
        messages.add(message.getString());
        System.out.println("[CHAT] " + message.getString());
    }

    public List<String> messages() {
        return List.copyOf(messages);
    }
}
