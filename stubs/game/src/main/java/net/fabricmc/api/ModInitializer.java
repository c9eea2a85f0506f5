// Stand-in for ModInitializer (CrashGuard build): the mod's main entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
