/*
 * Holds only the loader name constant "Fabric" in a class that cannot be instantiated.
 */
package nl.quavovik.crashguard.loader.fabric;

public final class FabricPortingMap {
    public static final String LOADER_NAME = "Fabric";

    private FabricPortingMap() {
    }
}
