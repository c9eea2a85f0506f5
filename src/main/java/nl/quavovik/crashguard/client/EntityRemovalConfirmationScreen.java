/*
 * Asks before the crashing entity is removed, showing its type, UUID, dimension and position from
 * the recovery info. Until confirm runs, init builds Confirm Removal and Cancel; confirm sets
 * requested and rebuilds, so init then builds only Back. The request's answer replaces the result
 * text, which the render pass draws under the facts. Closing returns to the recovery screen that
 * was open at construction and refreshes its removal button.
 */
package nl.quavovik.crashguard.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import nl.quavovik.crashguard.recovery.CrashRecoveryInfo;

/**
 * Asks before the crashing entity is removed, sends the request on confirm and shows the result.
 * Opened from the recovery screen, to which it returns.
 */
public class EntityRemovalConfirmationScreen extends Screen {
    private final CrashRecoveryInfo info;
    private final CrashRecoveryScreen parent;
    /**
     * Set once by confirm and never cleared here, so the screen stays in its Back-only state from
     * then on.
     */
    private boolean requested;
    /**
     * Empty hides the result line; the render pass draws it only when it holds text.
     */
    private String result = "";

    public EntityRemovalConfirmationScreen(CrashRecoveryInfo info) {
        super(Component.literal("Remove Ticking Entity?"));
        this.info = info;
        // Built while the recovery screen is still open, so that is where Back returns to.
        this.parent = Minecraft.getInstance().gui.screen() instanceof CrashRecoveryScreen screen ? screen : null;
    }

    @Override
    protected void init() {
        // Both buttons are 150 wide with an 8 pixel gap around the centre; at width 400, Confirm
        // spans x 46 to 196 and Cancel 204 to 354.
        int y = this.height / 2 + 50;
        if (this.requested) {
            this.addRenderableWidget(Button.builder(Component.literal("Back"), button -> this.onClose()).bounds(this.width / 2 - 75, y, 150, 20).build());
            return;
        }
        this.addRenderableWidget(Button.builder(Component.literal("Confirm Removal"), button -> this.confirm()).bounds(this.width / 2 - 154, y, 150, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> this.onClose()).bounds(this.width / 2 + 4, y, 150, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // A nearly opaque fill covers whatever lies behind before the text is drawn; the super
        // call comes last so the buttons draw on top.
        graphics.fill(0, 0, this.width, this.height, 0xE8060A0E);
        int x = this.width / 2;
        int y = this.height / 2 - 70;
        graphics.centeredText(this.font, this.title, x, y, 0xFFBCEEFF);
        graphics.centeredText(this.font, "Only the entity with this exact UUID is removed from the server's level.", x, y + 20, 0xFFA9BBC8);
        graphics.centeredText(this.font, "Entity type: " + this.info.entityType(), x, y + 40, 0xFFE7F4FF);
        graphics.centeredText(this.font, "Entity UUID: " + this.info.entityUuid(), x, y + 52, 0xFFE7F4FF);
        graphics.centeredText(this.font, "Dimension: " + this.info.entityDimension(), x, y + 64, 0xFFE7F4FF);
        graphics.centeredText(this.font, "Position: " + this.info.entityPosition(), x, y + 76, 0xFFE7F4FF);
        if (!this.result.isEmpty()) {
            graphics.centeredText(this.font, this.result, x, y + 100, 0xFFFFB454);
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        // When the screen was not opened over a recovery screen, parent is null, null is passed on
        // and there is nothing to refresh.
        this.minecraft.gui.setScreen(this.parent);
        if (this.parent != null) {
            // The removal just made, or a changed permission, can change whether the recovery
            // screen's Remove button stays enabled.
            this.parent.refreshEntityRemovalAvailability();
        }
    }

    private void confirm() {
        this.requested = true;
        this.result = "Removing the entity...";
        // Rebuilding runs init again, so Back replaces Confirm Removal before the request goes out
        // and a second click cannot send a second request.
        this.rebuildWidgets();
        // The callback replaces the "Removing" text with the server's message and picks the click
        // sound on success, the failure sound otherwise.
        CrashGuardEntityRemoval.requestRemoval(this.info, response -> {
            this.result = response.message();
            if (response.success()) {
                CrashGuardRecoverySounds.click();
            } else {
                CrashGuardRecoverySounds.failure();
            }
        });
    }
}
