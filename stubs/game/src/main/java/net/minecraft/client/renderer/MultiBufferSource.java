// Stand-in for MultiBufferSource (CrashGuard build): where renderers would put vertices (nothing here).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
