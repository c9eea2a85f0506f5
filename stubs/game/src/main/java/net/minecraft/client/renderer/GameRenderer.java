// Stand-in for GameRenderer (CrashGuard build): renders one frame (entities, then the open screen) and keeps its text.
package net.minecraft.client.renderer;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

public class GameRenderer {
    private final Minecraft minecraft;
    private final MultiBufferSource bufferSource = new MultiBufferSource() { };
    private List<String> lastFrameText = List.of();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void render(DeltaTracker deltaTracker, boolean advanceGameTime) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        try {
            if (minecraft.level != null && advanceGameTime) {
                EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
                for (Entity entity : minecraft.level.entitiesForRendering()) {
                    dispatcher.render(entity, entity.getX(), entity.getY(), entity.getZ(), 1.0F, new PoseStack(), bufferSource, 0xF000F0);
                }
            }
            Screen screen = minecraft.gui.screen();
            if (screen != null) {
                // This uses the window centre as the mouse position and a fixed partial tick of 1,
                // unlike the game, which passes the real cursor and frame time.
                screen.extractRenderStateWithTooltipAndSubtitles(graphics, minecraft.width() / 2, minecraft.height() / 2, 1.0F);
            }
        } finally {
            lastFrameText = graphics.drawnText();
        }
    }

    public List<String> lastFrameText() {
        return lastFrameText;
    }
}
