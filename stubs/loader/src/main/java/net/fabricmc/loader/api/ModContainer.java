// Stand-in for Fabric Loader's ModContainer (CrashGuard build): one loaded mod, giving its metadata.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

public interface ModContainer {
    ModMetadata getMetadata();
}
