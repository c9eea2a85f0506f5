// Stand-in for KeyboardHandler (CrashGuard build): an in-memory clipboard.
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    public void setClipboard(String text) {
        this.clipboard = text;
    }

    public String getClipboard() {
        return clipboard;
    }
}
