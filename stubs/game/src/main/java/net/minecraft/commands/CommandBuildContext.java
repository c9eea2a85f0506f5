// Stand-in for CommandBuildContext (CrashGuard build): registry access for building commands (nothing needed here).
package net.minecraft.commands;

public interface CommandBuildContext {
}
