// Stand-in for ClientModInitializer (CrashGuard build): the mod's client entrypoint.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
