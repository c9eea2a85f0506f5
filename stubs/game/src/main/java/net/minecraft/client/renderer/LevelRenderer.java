// Stand-in for LevelRenderer (CrashGuard build): an empty class the client creates, so a mixin has its target.
package net.minecraft.client.renderer;

public class LevelRenderer {
}
