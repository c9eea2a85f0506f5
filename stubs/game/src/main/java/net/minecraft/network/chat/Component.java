// Stand-in for Component (CrashGuard build): a piece of chat or screen text.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    String getString();
}
