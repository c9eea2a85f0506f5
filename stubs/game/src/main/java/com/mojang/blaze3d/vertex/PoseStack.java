// Stand-in for PoseStack (CrashGuard build): the transform stack handed to renderers (holds nothing here).
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
