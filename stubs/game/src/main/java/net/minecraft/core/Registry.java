// Stand-in for Registry (CrashGuard build): only a type marker for registry keys.
package net.minecraft.core;

public interface Registry<T> {
}
