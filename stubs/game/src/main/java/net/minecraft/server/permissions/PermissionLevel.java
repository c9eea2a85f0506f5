// Stand-in for PermissionLevel (CrashGuard build): operator levels 0 to 4.
package net.minecraft.server.permissions;

public enum PermissionLevel {
    ALL(0),
    MODERATORS(1),
    GAMEMASTERS(2),
    ADMINS(3),
    OWNERS(4);

    private final int id;

    PermissionLevel(int id) {
        this.id = id;
    }

    /** Out-of-range ids are clamped to ALL or OWNERS. */
    public static PermissionLevel byId(int id) {
        return values()[Math.min(Math.max(id, 0), values().length - 1)];
    }

    public int id() {
        return id;
    }

    public boolean isEqualOrHigherThan(PermissionLevel other) {
        return id >= other.id;
    }
}
