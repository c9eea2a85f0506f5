// Stand-in for LevelBasedPermissionSet (CrashGuard build): permissions given by one level.
package net.minecraft.server.permissions;

public record LevelBasedPermissionSet(PermissionLevel level) implements PermissionSet {
}
