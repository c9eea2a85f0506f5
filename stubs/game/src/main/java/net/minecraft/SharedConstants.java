// Stand-in for SharedConstants (CrashGuard build): the running game version, 26.2.
package net.minecraft;

public final class SharedConstants {
    private static final WorldVersion CURRENT = () -> "26.2";

    private SharedConstants() {
    }

    public static WorldVersion getCurrentVersion() {
        return CURRENT;
    }
}
