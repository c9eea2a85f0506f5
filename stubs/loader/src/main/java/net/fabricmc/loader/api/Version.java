// Stand-in for Fabric Loader's Version (CrashGuard build): a mod's version as text.
package net.fabricmc.loader.api;

public interface Version {
    String getFriendlyString();
}
