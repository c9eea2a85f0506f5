// Stand-in for WorldVersion (CrashGuard build): the game version's name.
package net.minecraft;

@FunctionalInterface
public interface WorldVersion {
    String name();
}
