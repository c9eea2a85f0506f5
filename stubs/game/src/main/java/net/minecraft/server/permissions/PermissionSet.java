// Stand-in for PermissionSet (CrashGuard build): what a command source may do.
package net.minecraft.server.permissions;

public interface PermissionSet {
}
