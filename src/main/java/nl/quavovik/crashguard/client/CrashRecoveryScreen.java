/*
 * Shows the details of a recovered client crash on a full-screen panel, with a scrollable details
 * area and grouped action buttons. init builds the button groups, asks
 * RecoveryScreenLayout.compute for positions, places the widgets and records where group labels
 * and the footer message go. Each frame, rendering rebuilds the same groups and layout, then draws
 * the header, the clipped details panel, the action area and the child widgets. The scroll fields,
 * the remove-entity button and its disabled reason, and the status line are shared between init,
 * rendering and the button callbacks. If drawing throws, a minimal fallback view is drawn instead.
 */
package nl.quavovik.crashguard.client;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

import nl.quavovik.crashguard.CrashGuard;
import nl.quavovik.crashguard.common.RecoverySafetyLevel;
import nl.quavovik.crashguard.config.CrashGuardConfig;
import nl.quavovik.crashguard.recovery.CrashRecoveryInfo;
import nl.quavovik.crashguard.recovery.RecoveryArea;

/**
 * Sizes below are in scaled GUI pixels. Each spacing constant has a smaller variant, chosen by
 * isCompactHeight, for short windows.
 */
public class CrashRecoveryScreen extends Screen {
    private static final String TOP_MESSAGE = "CrashGuard recovered a client-side crash and safely returned Minecraft to the main menu.";
    private static final int OUTER_PADDING = 24;
    private static final int COMPACT_OUTER_PADDING = 12;
    private static final int PANEL_PADDING = 16;
    private static final int TITLE_MESSAGE_GAP = 12;
    private static final int MESSAGE_PANEL_GAP = 16;
    private static final int PANEL_ACTION_GAP = 24;
    private static final int SECTION_BUTTON_GAP = 8;
    private static final int BUTTON_GAP = 8;
    private static final int BOTTOM_PADDING = 20;
    private static final int DETAILS_MIN_HEIGHT = 120;
    private static final int DETAILS_COMPACT_MIN_HEIGHT = 72;
    private static final int BUTTON_WIDTH = 260;
    private static final int BUTTON_WIDE_WIDTH = 320;
    private static final int BUTTON_HEIGHT = 20;
    private static final int PANEL_COLOR = 0xE80B1117;
    private static final int PANEL_EDGE = 0xFF2FA7FF;
    private static final int PANEL_INNER = 0xB80F1821;
    private static final int DIVIDER = 0x553A5F73;
    private static final int WARNING_BOX = 0xD02B2515;
    private static final int WARNING_EDGE = 0xFFFFB454;
    private static final int TEXT = 0xFFE7F4FF;
    private static final int MUTED = 0xFFA9BBC8;
    private static final int LABEL = 0xFF7DD3FC;
    private static final int SAFE_COLOR = 0xFF6EEA8D;
    private static final int CAUTION_COLOR = 0xFFFFD166;
    private static final int DANGEROUS_COLOR = 0xFFFF7A4A;
    private final CrashRecoveryInfo info;
    /**
     * Filled by addButtonGroup during init and drawn by drawActionArea. init clears it first
     * because it runs again on every resize or rebuild.
     */
    private final List<ButtonGroupLabel> buttonGroupLabels = new ArrayList<>();
    /**
     * One-line feedback from the button actions, drawn just under the details panel. An empty
     * string means nothing is drawn.
     */
    private String status = "";
    /**
     * Footer text shown under the entity buttons. init, addButtonGroup and
     * refreshEntityRemovalAvailability all write it.
     */
    private String entityRemovalDisabledReason = "";
    private int entityRemovalDisabledMessageX;
    private int entityRemovalDisabledMessageY;
    /**
     * Set by addButtonGroup when a group has a footer. A width of 0 suppresses drawing of the
     * footer in drawActionArea.
     */
    private int entityRemovalDisabledMessageWidth;
    private int scrollOffset;
    /**
     * maxScroll is only known after the details content has been drawn once. Clamps made before
     * that use the value from the previous frame, which starts at 0.
     */
    private int maxScroll;
    private int contentTop;
    /**
     * Vertical bounds of the clipped viewport inside the details panel, recomputed on each draw.
     */
    private int contentBottom;
    /**
     * Panel bounds copied from the layout in init so that mouseScrolled can hit-test without
     * recomputing the layout.
     */
    private int detailPanelX;
    private int detailPanelY;
    private int detailPanelWidth;
    private int detailPanelHeight;
    /**
     * Kept only when a remove_entity button was created, otherwise null.
     * currentRemovalAvailability and refreshEntityRemovalAvailability read its active flag as the
     * current availability.
     */
    private Button removeEntityButton;
    /**
     * Survives re-inits, so the warning sound plays once per screen instance and not on every
     * resize.
     */
    private boolean playedOpenSound;

    public CrashRecoveryScreen(CrashRecoveryInfo info) {
        super(Component.literal("CrashGuard: Client Recovery"));
        this.info = info;
    }

    @Override
    protected void init() {
        // Per-init state is reset here because init is rerun after resizes and rebuildWidgets.
        // Stale labels or a stale button reference would otherwise persist.
        this.buttonGroupLabels.clear();
        this.removeEntityButton = null;
        this.entityRemovalDisabledReason = "";
        this.entityRemovalDisabledMessageX = 0;
        this.entityRemovalDisabledMessageY = 0;
        this.entityRemovalDisabledMessageWidth = 0;
        boolean showRemoveEntity = this.info.recoveryArea() == RecoveryArea.TICKING_ENTITY;
        // Outside the ticking-entity case the availability is never shown, so an enabled
        // placeholder keeps the type non-null.
        CrashGuardEntityRemoval.RemovalAvailability removeAvailability = showRemoveEntity
                ? CrashGuardEntityRemoval.availability(this.info)
                : CrashGuardEntityRemoval.RemovalAvailability.enabled("");
        if (showRemoveEntity && !removeAvailability.enabled()) {
            this.entityRemovalDisabledReason = removeAvailability.disabledReason();
        }

        // Groups are built before the layout because the action area height, and so the panel
        // height, depends on how many buttons and rows they have.
        List<ButtonGroup> groups = this.buttonGroups(showRemoveEntity, removeAvailability);
        RecoveryScreenLayout.Layout layout = this.layout(groups);
        this.detailPanelX = layout.contentX();
        this.detailPanelY = layout.detailPanelY();
        this.detailPanelWidth = layout.contentWidth();
        this.detailPanelHeight = layout.detailPanelHeight();

        // y is threaded through the groups: each call returns the top of the next group.
        int y = layout.actionsY();
        for (ButtonGroup group : groups) {
            y = this.addButtonGroup(group, layout, y);
        }

        // A resize can shrink the content or the viewport, so the old offset is pulled back into
        // the last known range.
        this.scrollOffset = Mth.clamp(this.scrollOffset, 0, this.maxScroll);
        if (!this.playedOpenSound) {
            this.playedOpenSound = true;
            CrashGuardRecoverySounds.warning();
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Any failure while drawing this screen is contained here, so a crash inside the
        // crash-recovery UI cannot escape the render call.
        try {
            this.renderRecoveryScreen(graphics, mouseX, mouseY, partialTick);
        } catch (Throwable throwable) {
            CrashGuard.LOGGER.error("CrashGuard recovery screen rendering failed. Falling back to a minimal recovery view.", throwable);
            try {
                this.renderFallback(graphics);
                // Buttons are still drawn in the fallback so the player can still copy reports or
                // leave.
                this.extractChildRenderables(graphics, mouseX, mouseY, partialTick);
            } catch (Throwable fallbackFailure) {
                CrashGuard.LOGGER.error("CrashGuard minimal recovery view also failed.", fallbackFailure);
            }
        }
    }

    @Override
    public void onClose() {
        // Closing this screen, for example with Escape, goes to the title screen instead of a
        // previous screen.
        this.backToMainMenu();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The wheel scrolls the details only when there is overflow and the pointer is inside the
        // panel. Otherwise the event goes to the default handling.
        if (this.maxScroll > 0
                && mouseX >= this.detailPanelX && mouseX <= this.detailPanelX + this.detailPanelWidth
                && mouseY >= this.detailPanelY && mouseY <= this.detailPanelY + this.detailPanelHeight) {
            // Each wheel notch moves 18 pixels; wheel up (positive scrollY) lowers the offset.
            // Example: offset 40 with scrollY 1 becomes 22, and with scrollY -1 becomes 58, capped
            // at maxScroll.
            this.scrollOffset = Mth.clamp(this.scrollOffset - (int) Math.round(scrollY * 18.0D), 0, this.maxScroll);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private void renderRecoveryScreen(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Groups and layout are rebuilt every frame so the drawn labels and the panel size match
        // the widgets placed by init. Availability comes from the button state so the footer stays
        // consistent between frames.
        List<ButtonGroup> groups = this.buttonGroups(this.info.recoveryArea() == RecoveryArea.TICKING_ENTITY, this.currentRemovalAvailability());
        RecoveryScreenLayout.Layout layout = this.layout(groups);
        graphics.fill(0, 0, this.width, this.height, 0xE8060A0E);
        this.drawHeader(graphics, layout);
        this.drawDetailsPanel(graphics, layout);
        this.drawActionArea(graphics, layout);
        this.extractChildRenderables(graphics, mouseX, mouseY, partialTick);
    }

    private void extractChildRenderables(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (Object child : this.children()) {
            if (child instanceof Renderable renderable) {
                renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
            }
        }
    }

    private void drawHeader(GuiGraphicsExtractor graphics, RecoveryScreenLayout.Layout layout) {
        graphics.centeredText(this.font, this.title, this.width / 2, layout.titleY(), 0xFFBCEEFF);
        // The title line is taken as 10 pixels tall, followed by the gap, then each wrapped
        // message line at 10 pixels.
        int messageY = layout.titleY() + 10 + this.titleMessageGap();
        for (FormattedCharSequence line : this.font.split(Component.literal(TOP_MESSAGE).withStyle(ChatFormatting.GRAY), layout.contentWidth())) {
            graphics.centeredText(this.font, line, this.width / 2, messageY, MUTED);
            messageY += 10;
        }
    }

    private void drawDetailsPanel(GuiGraphicsExtractor graphics, RecoveryScreenLayout.Layout layout) {
        int x = layout.contentX();
        int y = layout.detailPanelY();
        int width = layout.contentWidth();
        int height = layout.detailPanelHeight();
        // Padding shrinks on short panels. Height 40 gives min(16, 10) = 10. Height 6 gives
        // min(16, max(2, 1)) = 2, then min(2, max(1, 2)) = 2, so content keeps at least a 1-pixel
        // band.
        int panelPadding = Math.min(PANEL_PADDING, Math.max(2, height / 4));
        panelPadding = Math.min(panelPadding, Math.max(1, (height - 2) / 2));

        graphics.fill(x, y, x + width, y + height, PANEL_COLOR);
        graphics.fill(x, y, x + width, y + 2, PANEL_EDGE);
        graphics.fill(x + 1, y + height - 1, x + width - 1, y + height, 0xFF244452);
        // The inner backdrop reaches 4 pixels beyond the padded content area on every side.
        graphics.fill(x + panelPadding - 4, y + panelPadding - 4, x + width - panelPadding + 4, y + height - panelPadding + 4, PANEL_INNER);

        this.contentTop = y + panelPadding;
        this.contentBottom = y + height - panelPadding;
        // Guarantees a non-empty viewport so that viewportHeight and the scroll bar math stay
        // positive.
        if (this.contentBottom <= this.contentTop) {
            this.contentBottom = this.contentTop + 1;
        }
        int viewportHeight = Math.max(1, this.contentBottom - this.contentTop);
        this.scrollOffset = Mth.clamp(this.scrollOffset, 0, this.maxScroll);
        // Content starts above the viewport top by the scroll offset; the scissor below hides
        // whatever lands outside.
        int contentY = this.contentTop - this.scrollOffset;

        // The clip is inset by the full panel padding horizontally and by 5 more pixels on the
        // right, leaving a strip for the scroll bar.
        graphics.enableScissor(x + PANEL_PADDING, this.contentTop, x + width - PANEL_PADDING - 5, this.contentBottom);
        try {
            contentY = this.drawSectionTitle(graphics, "Crash summary", x, contentY, width);
            if (this.info.recoveryArea() == RecoveryArea.TICKING_ENTITY) {
                contentY = this.drawWarningBox(graphics, Component.literal(CrashRecoveryInfo.TICKING_ENTITY_WARNING_MESSAGE), x, contentY, width);
            }
            if (this.info.safeModeWarning()) {
                contentY = this.drawWarningBox(graphics, Component.literal(CrashRecoveryInfo.SAFE_MODE_WARNING_MESSAGE), x, contentY, width);
            }
            contentY = this.drawCompactRow(graphics, "Crash type", this.info.crashTitle(), TEXT, x, contentY, width);
            contentY = this.drawCompactRow(graphics, "Recovery Safety", this.info.recoverySafety().label(), this.safetyColor(this.info.recoverySafety()), x, contentY, width);
            contentY = this.drawCompactRow(graphics, "Exception", this.info.exceptionClass(), TEXT, x, contentY, width);
            contentY = this.drawCompactRow(graphics, "Message", this.info.exceptionMessage(), TEXT, x, contentY, width);
            contentY = this.drawCompactRow(graphics, "Suspected mod", this.info.suspectedMod(), TEXT, x, contentY, width);
            if (this.info.hasSuspectedModConfidence()) {
                contentY = this.drawCompactRow(graphics, "Confidence", this.info.suspectedModConfidence(), MUTED, x, contentY, width);
            }
            contentY = this.drawCompactRow(graphics, "Crash report", this.info.crashReportPath().toString(), MUTED, x, contentY, width);
            contentY += 4;

            contentY = this.drawSectionTitle(graphics, "Details", x, contentY, width);
            contentY = this.drawCompactRow(graphics, "Minecraft", this.info.minecraftVersion(), TEXT, x, contentY, width);
            contentY = this.drawCompactRow(graphics, "Loader", this.info.loaderDisplay(), TEXT, x, contentY, width);
            if (this.info.recoveryArea() == RecoveryArea.TICKING_ENTITY && this.info.hasEntityDetails()) {
                contentY += 4;
                contentY = this.drawSectionTitle(graphics, "Entity details", x, contentY, width);
                contentY = this.drawOptionalRow(graphics, "Entity type", this.info.entityType(), TEXT, x, contentY, width);
                contentY = this.drawOptionalRow(graphics, "Entity UUID", this.info.entityUuid(), MUTED, x, contentY, width);
                contentY = this.drawOptionalRow(graphics, "Position", this.info.entityPosition(), TEXT, x, contentY, width);
                contentY = this.drawOptionalRow(graphics, "Dimension", this.info.entityDimension(), TEXT, x, contentY, width);
                contentY = this.drawOptionalRow(graphics, "Namespace/mod", this.info.suspectedEntityNamespace(), MUTED, x, contentY, width);
            }
            contentY += 4;

            contentY = this.drawSectionTitle(graphics, "Suggested actions", x, contentY, width);
            contentY = this.drawSuggestedActionsBox(graphics, this.suggestedActions(), x, contentY, width);
        } finally {
            graphics.disableScissor();
        }

        // contentY minus the unscrolled start is the total content height. Example: 300 pixels of
        // content in a 200-pixel viewport gives 300 - 200 + 4 = 104. The new limit applies to this
        // and later frames.
        this.maxScroll = Math.max(0, contentY - (this.contentTop - this.scrollOffset) - viewportHeight + 4);
        this.scrollOffset = Mth.clamp(this.scrollOffset, 0, this.maxScroll);
        this.drawScrollBar(graphics, x, y, width, height, viewportHeight);
    }

    private void drawActionArea(GuiGraphicsExtractor graphics, RecoveryScreenLayout.Layout layout) {
        // The divider sits halfway up the gap above the actions, but never closer than 6 pixels to
        // the bottom of the panel.
        int dividerY = Math.max(layout.detailPanelY() + layout.detailPanelHeight() + 6, layout.actionsY() - Math.max(6, this.panelActionGap() / 2));
        graphics.fill(layout.contentX(), dividerY, layout.contentX() + layout.contentWidth(), dividerY + 1, DIVIDER);

        if (!this.status.isEmpty()) {
            int statusY = layout.detailPanelY() + layout.detailPanelHeight() + 7;
            // Status is a single line, cut to the content width rather than wrapped.
            String line = this.font.plainSubstrByWidth(this.status, layout.contentWidth());
            graphics.centeredText(this.font, Component.literal(line).withStyle(ChatFormatting.GRAY), this.width / 2, statusY, MUTED);
        }
        for (ButtonGroupLabel label : this.buttonGroupLabels) {
            graphics.text(this.font, Component.literal(label.label()), label.x(), label.y(), LABEL, false);
        }
        // The footer is wrapped over as many 10-pixel lines as needed, starting where
        // addButtonGroup reserved space for it.
        if (!this.entityRemovalDisabledReason.isEmpty() && this.entityRemovalDisabledMessageWidth > 0) {
            int y = this.entityRemovalDisabledMessageY;
            for (FormattedCharSequence line : this.font.split(Component.literal(this.entityRemovalDisabledReason).withStyle(ChatFormatting.GRAY), this.entityRemovalDisabledMessageWidth)) {
                graphics.centeredText(this.font, line, this.width / 2, y, WARNING_EDGE);
                y += 10;
            }
        }
    }

    /**
     * Uses only fixed geometry and the crash report path, so it depends on far less state than the
     * full view.
     */
    private void renderFallback(GuiGraphicsExtractor graphics) {
        graphics.fill(0, 0, this.width, this.height, 0xE8060A0E);
        // Panel width is clamped to 280..640. Example: a 500-wide non-compact window gives 500 -
        // 48 = 452, centred at x = 24.
        int width = Mth.clamp(this.width - (2 * this.compactAwarePadding()), 280, 640);
        int x = this.width / 2 - width / 2;
        int y = this.compactAwarePadding();
        graphics.fill(x, y + 28, x + width, this.height - this.bottomPadding() - 72, PANEL_COLOR);
        graphics.centeredText(this.font, this.title, this.width / 2, y, 0xFFBCEEFF);
        int textY = y + 44;
        textY = this.drawWrappedValue(graphics, "CrashGuard recovered a client-side crash. The detailed recovery UI could not render, but the crash report was saved.", x + 16, textY, width - 32, TEXT);
        this.drawWrappedValue(graphics, this.info.crashReportPath().toString(), x + 16, textY + 8, width - 32, MUTED);
    }

    private RecoveryScreenLayout.Layout layout(List<ButtonGroup> groups) {
        int outerPadding = this.compactAwarePadding();
        int titleY = outerPadding;
        // Same 280..760 bounds as passed to compute below. Example: an 854-wide non-compact window
        // gives 854 - 48 = 806, clamped to 760.
        int contentWidth = Mth.clamp(this.width - (2 * outerPadding), 280, 760);
        // At least one message line is reserved even if the split returns nothing.
        int messageLineCount = Math.max(1, this.font.split(Component.literal(TOP_MESSAGE), contentWidth).size());
        int messageHeight = messageLineCount * 10;
        int actionHeight = this.calculateActionAreaHeight(groups, contentWidth);
        return RecoveryScreenLayout.compute(
                this.width,
                this.height,
                outerPadding,
                280,
                760,
                titleY,
                messageHeight,
                this.titleMessageGap(),
                this.messagePanelGap(),
                this.panelActionGap(),
                this.bottomPadding(),
                actionHeight,
                DETAILS_MIN_HEIGHT,
                DETAILS_COMPACT_MIN_HEIGHT);
    }

    /**
     * Builds up to three groups in a fixed order: primary, entity (only for ticking entities) and
     * exit. Group ids drive the column and spacing rules, and button ids mark the remove button.
     */
    private List<ButtonGroup> buttonGroups(boolean showRemoveEntity, CrashGuardEntityRemoval.RemovalAvailability removeAvailability) {
        List<ButtonGroup> groups = new ArrayList<>();

        List<ButtonSpec> primary = new ArrayList<>();
        // The summary button depends on a config flag, so the primary group holds two or three
        // buttons.
        if (CrashGuardConfig.COPY_BUTTON_ENABLED.get()) {
            primary.add(new ButtonSpec("copy_summary", Component.literal("Copy Crash Summary"), "Copy a short crash summary to clipboard.", button -> this.copySummary(), true));
        }
        primary.add(new ButtonSpec("copy_discord", Component.literal("Copy Discord Report"), "Copy a Discord-friendly report.", button -> this.copyDiscordReport(), true));
        primary.add(new ButtonSpec("open_folder", Component.literal("Open Crash Report Folder"), "Open the folder containing the saved crash report.", button -> this.openReportFolder(), true));
        groups.add(new ButtonGroup("primary", "Primary actions", primary, ""));

        if (showRemoveEntity) {
            List<ButtonSpec> entity = new ArrayList<>();
            if (this.info.hasEntityDetails()) {
                entity.add(new ButtonSpec("copy_entity", Component.literal("Copy Entity Info"), "Copy ticking entity details to clipboard.", button -> this.copyEntityInfo(), true));
            }
            // The remove button is always listed in this group, greyed out when removal is not
            // available. In that case the reason becomes the group footer.
            entity.add(new ButtonSpec("remove_entity", Component.literal("Remove Ticking Entity").withStyle(ChatFormatting.RED), "Remove the exact crashing entity if available and permitted.", button -> this.confirmRemoveEntity(), removeAvailability.enabled()));
            groups.add(new ButtonGroup("entity", "Entity actions", entity, removeAvailability.enabled() ? "" : removeAvailability.disabledReason()));
        }

        groups.add(new ButtonGroup("exit", "Exit", List.of(
                new ButtonSpec("back", Component.literal("Back to Main Menu"), "Close this screen and return to the main menu.", button -> this.backToMainMenu(), true)
        ), ""));

        return groups;
    }

    /**
     * Must advance by exactly the same amounts as addButtonGroup, or the reserved area and the
     * placed buttons drift apart. Example, non-compact, three single-column buttons: 18 for the
     * label plus 3*20 + 2*8 = 76, so 94, then 12 before the next group. The last group adds no
     * trailing spacing.
     */
    private int calculateActionAreaHeight(List<ButtonGroup> groups, int contentWidth) {
        int height = 0;
        for (int index = 0; index < groups.size(); index++) {
            ButtonGroup group = groups.get(index);
            int rows = this.rowCount(group, contentWidth);
            if (this.showActionLabels()) {
                height += 10 + this.sectionButtonGap();
            }
            height += (rows * BUTTON_HEIGHT) + (Math.max(0, rows - 1) * this.buttonGap());
            if (!group.footerMessage().isEmpty()) {
                height += 6 + (Math.max(1, this.font.split(Component.literal(group.footerMessage()), contentWidth).size()) * 10);
            }
            if (index < groups.size() - 1) {
                height += this.groupSpacing(group);
            }
        }
        return height;
    }

    /**
     * Places one group starting at y and returns the top of the next group. Each row is centred on
     * the screen, and a last row with fewer buttons is centred on its own width.
     */
    private int addButtonGroup(ButtonGroup group, RecoveryScreenLayout.Layout layout, int y) {
        int rows = this.rowCount(group, layout.contentWidth());
        int columns = this.columnCount(group, layout.contentWidth());

        if (this.showActionLabels()) {
            this.buttonGroupLabels.add(new ButtonGroupLabel(group.label(), layout.contentX(), y));
            y += 10 + this.sectionButtonGap();
        }

        int index = 0;
        for (int row = 0; row < rows; row++) {
            int remaining = group.buttons().size() - index;
            int rowButtonCount = Math.min(columns, remaining);
            int buttonWidth = this.buttonWidth(layout.contentWidth(), columns);
            // Example: two 260-wide buttons with an 8-pixel gap make a 528-wide row, starting 264
            // pixels left of the centre.
            int rowWidth = (rowButtonCount * buttonWidth) + (Math.max(0, rowButtonCount - 1) * this.buttonGap());
            int x = this.width / 2 - rowWidth / 2;
            for (int column = 0; column < rowButtonCount; column++) {
                this.addButton(group.buttons().get(index++), x, y, buttonWidth);
                x += buttonWidth + this.buttonGap();
            }
            y += BUTTON_HEIGHT + this.buttonGap();
        }
        // Removes the gap added after the last row, so the group ends flush with its last button.
        y -= this.buttonGap();

        // Only a group with a non-empty footer writes the footer fields; in buttonGroups that can
        // only be the entity group.
        if (!group.footerMessage().isEmpty()) {
            y += 6;
            this.entityRemovalDisabledReason = group.footerMessage();
            this.entityRemovalDisabledMessageX = layout.contentX();
            this.entityRemovalDisabledMessageY = y;
            this.entityRemovalDisabledMessageWidth = layout.contentWidth();
            y += Math.max(1, this.font.split(Component.literal(group.footerMessage()), layout.contentWidth()).size()) * 10;
        }
        return y + this.groupSpacing(group);
    }

    private void addButton(ButtonSpec spec, int x, int y, int width) {
        // The click handler forwards the pressed button to the spec's consumer. Each button gets
        // the spec's tooltip.
        Button button = Button.builder(spec.label(), clicked -> spec.onPress().accept(clicked)).bounds(x, y, width, BUTTON_HEIGHT).tooltip(Tooltip.create(Component.literal(spec.tooltip()))).build();
        button.active = spec.active();
        this.addRenderableWidget(button);
        // The id, not the label, identifies the remove button, since its label is styled.
        if (spec.id().equals("remove_entity")) {
            this.removeEntityButton = button;
        }
    }

    private int rowCount(ButtonGroup group, int contentWidth) {
        // Example: three buttons in two columns give ceil(1.5) = 2 rows.
        return Mth.ceil((double) group.buttons().size() / this.columnCount(group, contentWidth));
    }

    /**
     * A single button always gets one column. A compact primary group of three or more buttons
     * gets three columns at width 420 or more. Any width of 528 or more (two full buttons plus a
     * gap) gets two. Compact widths of 360 or more also get two. Example: width 400 gives 1 column
     * normally and 2 when compact.
     */
    private int columnCount(ButtonGroup group, int contentWidth) {
        if (group.buttons().size() <= 1) {
            return 1;
        }
        if (this.isCompactHeight() && group.id().equals("primary") && group.buttons().size() >= 3 && contentWidth >= 420) {
            return 3;
        }
        if (contentWidth >= (BUTTON_WIDTH * 2) + this.buttonGap()) {
            return 2;
        }
        return this.isCompactHeight() && contentWidth >= 360 ? 2 : 1;
    }

    private int buttonWidth(int contentWidth, int columns) {
        if (columns == 3) {
            // Example: compact width 500 gives (500 - 12) / 3 = 162, below the 190 cap.
            return Math.min(190, (contentWidth - (this.buttonGap() * 2)) / 3);
        }
        if (columns == 2) {
            return Math.min(BUTTON_WIDTH, (contentWidth - this.buttonGap()) / 2);
        }
        int width = Math.min(BUTTON_WIDTH, contentWidth);
        // Single-column buttons widen to 320 when the folder label plus a 24-pixel margin would
        // not fit in 260 and the content is at least 320 wide. This applies to every single-column
        // button, not only that one.
        if (this.font.width("Open Crash Report Folder") + 24 > BUTTON_WIDTH && contentWidth >= BUTTON_WIDE_WIDTH) {
            width = BUTTON_WIDE_WIDTH;
        }
        return width;
    }

    private int drawSectionTitle(GuiGraphicsExtractor graphics, String title, int panelX, int y, int panelWidth) {
        graphics.text(this.font, Component.literal(title), panelX + PANEL_PADDING, y, LABEL, false);
        int lineY = y + 9;
        graphics.fill(panelX + PANEL_PADDING, lineY, panelX + panelWidth - PANEL_PADDING - 8, lineY + 1, DIVIDER);
        // A section header takes 16 pixels: the text, a 1-pixel divider 9 pixels down, and
        // spacing.
        return y + 16;
    }

    private int drawCompactRow(GuiGraphicsExtractor graphics, String label, String value, int valueColor, int panelX, int y, int panelWidth) {
        int x = panelX + PANEL_PADDING;
        // The label column is a quarter of the panel width, kept between 84 and 112. Example: a
        // 400-wide panel gives 100.
        int labelWidth = Math.min(112, Math.max(84, panelWidth / 4));
        int valueX = x + labelWidth;
        int valueWidth = panelWidth - (PANEL_PADDING * 2) - labelWidth - 10;
        graphics.text(this.font, Component.literal(label + ":"), x, y, LABEL, false);
        int valueY = this.drawWrappedValue(graphics, value, valueX, y, valueWidth, valueColor);
        // A row advances at least 12 pixels. Wrapped values advance 3 pixels past their last line.
        return Math.max(y + 12, valueY + 3);
    }

    private int drawOptionalRow(GuiGraphicsExtractor graphics, String label, String value, int valueColor, int panelX, int y, int panelWidth) {
        // Null or blank values drop the whole row, unlike drawCompactRow, which shows the
        // "Unavailable" placeholder via drawWrappedValue.
        if (value == null || value.isBlank()) {
            return y;
        }
        return this.drawCompactRow(graphics, label, value, valueColor, panelX, y, panelWidth);
    }

    private int drawWarningBox(GuiGraphicsExtractor graphics, Component text, int panelX, int y, int panelWidth) {
        int x = panelX + PANEL_PADDING;
        int width = panelWidth - (PANEL_PADDING * 2) - 8;
        // Text wraps 16 pixels narrower than the box to leave room for the edge stripe and margin.
        // The box is at least 22 pixels tall.
        List<FormattedCharSequence> lines = this.font.split(text, width - 16);
        int boxHeight = Math.max(22, (lines.size() * 10) + 10);
        graphics.fill(x, y, x + width, y + boxHeight, WARNING_BOX);
        graphics.fill(x, y, x + 2, y + boxHeight, WARNING_EDGE);
        int lineY = y + 5;
        for (FormattedCharSequence line : lines) {
            graphics.text(this.font, line, x + 8, lineY, WARNING_EDGE, false);
            lineY += 10;
        }
        return y + boxHeight + 8;
    }

    private int drawSuggestedActionsBox(GuiGraphicsExtractor graphics, List<String> bullets, int panelX, int y, int panelWidth) {
        int x = panelX + PANEL_PADDING;
        int width = panelWidth - (PANEL_PADDING * 2) - 8;
        // The background height is measured in a first pass before any bullet is drawn, because
        // the fill must be drawn beneath the text.
        int contentHeight = 8;
        for (String bullet : bullets) {
            contentHeight += (Math.max(1, this.font.split(Component.literal(bullet), width - 24).size()) * 10) + 3;
        }
        graphics.fill(x, y, x + width, y + contentHeight + 2, 0x80202A33);
        int lineY = y + 6;
        for (String bullet : bullets) {
            graphics.text(this.font, Component.literal("-"), x + 8, lineY, LABEL, false);
            lineY = this.drawWrappedValue(graphics, bullet, x + 20, lineY, width - 28, TEXT) + 3;
        }
        return y + contentHeight + 8;
    }

    private int drawWrappedValue(GuiGraphicsExtractor graphics, String value, int x, int y, int width, int color) {
        // Null or blank input shows "Unavailable". The -1 limit keeps trailing empty segments, so
        // "a\n\nb" gives three segments and the empty one takes a 10-pixel blank line.
        String normalized = value == null || value.isBlank() ? "Unavailable" : value;
        String[] segments = normalized.split("\\R", -1);
        for (String segment : segments) {
            if (segment.isEmpty()) {
                y += 10;
                continue;
            }
            String remaining = segment;
            while (!remaining.isEmpty()) {
                // Lines are cut where the width runs out, not at word boundaries.
                String line = this.font.plainSubstrByWidth(remaining, width);
                if (line.isEmpty()) {
                    // Always advance by at least one character so an overly narrow width cannot loop forever
                    line = remaining.substring(0, 1);
                }
                graphics.text(this.font, line, x, y, color, false);
                y += 10;
                remaining = remaining.substring(line.length());
                // Whitespace at a cut point is dropped so that continuation lines do not start
                // with a space.
                while (!remaining.isEmpty() && Character.isWhitespace(remaining.charAt(0))) {
                    remaining = remaining.substring(1);
                }
            }
        }
        return y;
    }

    private void drawScrollBar(GuiGraphicsExtractor graphics, int panelX, int panelY, int panelWidth, int panelHeight, int viewportHeight) {
        // No bar is drawn when everything fits.
        if (this.maxScroll <= 0) {
            return;
        }
        int trackX = panelX + panelWidth - PANEL_PADDING + 4;
        int trackTop = panelY + PANEL_PADDING;
        int trackHeight = Math.max(1, panelHeight - (PANEL_PADDING * 2));
        // The thumb is proportional to the visible share of the content and is at least 12 pixels.
        // Example: viewport 200, track 200, maxScroll 100 give 200*200/300 = 133.
        int thumbHeight = Mth.clamp(viewportHeight * trackHeight / (viewportHeight + this.maxScroll), 12, trackHeight);
        int thumbTravel = Math.max(1, trackHeight - thumbHeight);
        // The thumb moves linearly from the track top at offset 0 to the track bottom at
        // maxScroll. maxScroll is positive here, so the division is defined.
        int thumbY = trackTop + this.scrollOffset * thumbTravel / this.maxScroll;
        graphics.fill(trackX, trackTop, trackX + 2, trackTop + trackHeight, 0x55344756);
        graphics.fill(trackX - 1, thumbY, trackX + 3, thumbY + thumbHeight, LABEL);
    }

    private List<String> suggestedActions() {
        // A switch expression over an enum with no default must list every constant, so a new
        // recovery area needs a branch here.
        return switch (this.info.recoveryArea()) {
            case GUI_SCREEN, TOOLTIP -> List.of(
                    "Try updating or removing the suspected mod.",
                    "Send the crash report to the mod author."
            );
            case RENDER, ENTITY_RENDER, BLOCK_ENTITY_RENDER -> List.of(
                    "Try updating the suspected mod, graphics-related mods, or resource packs.",
                    "If this happens near a specific block/entity, avoid loading that area until fixed."
            );
            case CLIENT_TICK -> List.of(
                    "This crash may happen again if the same client-side system keeps ticking.",
                    "Try removing the suspected mod or disabling the related feature."
            );
            case TICKING_ENTITY -> List.of(
                    "The world may crash again if the same entity is still present.",
                    "If you are on a server, entity removal requires CrashGuard to be installed on the server.",
                    "Make a backup before removing entities."
            );
        };
    }

    private int safetyColor(RecoverySafetyLevel safety) {
        return switch (safety) {
            case SAFE -> SAFE_COLOR;
            case CAUTION -> CAUTION_COLOR;
            case DANGEROUS -> DANGEROUS_COLOR;
        };
    }

    private void copySummary() {
        this.setClipboard(this.info.copySummary(), "Copied crash summary.");
    }

    private void copyDiscordReport() {
        this.setClipboard(this.info.discordReport(), "Discord crash report copied to clipboard.");
    }

    private void copyEntityInfo() {
        this.setClipboard(this.info.entityInfoSummary(), "Entity info copied to clipboard.");
    }

    private void openReportFolder() {
        // A path with no parent does nothing and leaves the status unchanged.
        Path parent = this.info.crashReportPath().getParent();
        if (parent != null) {
            // Failures are logged and reported in the status line instead of propagating out of
            // the click handler.
            try {
                Util.getPlatform().openFile(parent.toFile());
                CrashGuardRecoverySounds.click();
                this.status = "Opened crash report folder.";
            } catch (Throwable throwable) {
                CrashGuard.LOGGER.warn("CrashGuard recovery screen could not open the crash report folder.", throwable);
                CrashGuardRecoverySounds.failure();
                this.status = "Could not open crash report folder. See the client log.";
            }
        }
    }

    private void setClipboard(String value, String successMessage) {
        try {
            // Any clipboard failure is caught, so a click can never throw out of this screen.
            this.minecraft.keyboardHandler.setClipboard(value);
            CrashGuardRecoverySounds.click();
            this.status = successMessage;
        } catch (Throwable throwable) {
            CrashGuard.LOGGER.warn("CrashGuard recovery screen could not copy text to the clipboard.", throwable);
            CrashGuardRecoverySounds.failure();
            this.status = "Could not copy text to clipboard. See the client log.";
        }
    }

    private void confirmRemoveEntity() {
        // Replaces this screen with the confirmation screen for the same crash info.
        this.minecraft.gui.setScreen(new EntityRemovalConfirmationScreen(this.info));
    }

    private void backToMainMenu() {
        // Leaving goes through CrashGuardEntityRemoval with a new title screen as the destination.
        CrashGuardEntityRemoval.closeRetainedDedicatedServerConnection(new TitleScreen());
    }

    /**
     * Re-queries availability and updates the button, footer and status. It then rebuilds the
     * widgets, and that runs init, which queries availability again and re-places everything. The
     * status is not reset by init, so the disabled reason stays visible.
     */
    public void refreshEntityRemovalAvailability() {
        if (this.info.recoveryArea() != RecoveryArea.TICKING_ENTITY || this.removeEntityButton == null) {
            return;
        }
        CrashGuardEntityRemoval.RemovalAvailability availability = CrashGuardEntityRemoval.availability(this.info);
        this.removeEntityButton.active = availability.enabled();
        this.entityRemovalDisabledReason = availability.enabled() ? "" : availability.disabledReason();
        this.status = availability.enabled() ? "" : availability.disabledReason();
        this.rebuildWidgets();
    }

    /**
     * After init, the button's active flag is the source of truth, so rendering does not query
     * availability every frame. Before any button exists, it falls back to a direct query.
     */
    private CrashGuardEntityRemoval.RemovalAvailability currentRemovalAvailability() {
        if (this.info.recoveryArea() != RecoveryArea.TICKING_ENTITY) {
            return CrashGuardEntityRemoval.RemovalAvailability.enabled("");
        }
        if (this.removeEntityButton != null) {
            return this.removeEntityButton.active
                    ? CrashGuardEntityRemoval.RemovalAvailability.enabled("")
                    : CrashGuardEntityRemoval.RemovalAvailability.disabled(this.entityRemovalDisabledReason);
        }
        return CrashGuardEntityRemoval.availability(this.info);
    }

    private int compactAwarePadding() {
        return this.isCompactHeight() ? COMPACT_OUTER_PADDING : OUTER_PADDING;
    }

    private int titleMessageGap() {
        return this.isCompactHeight() ? 6 : TITLE_MESSAGE_GAP;
    }

    private int messagePanelGap() {
        return this.isCompactHeight() ? 8 : MESSAGE_PANEL_GAP;
    }

    private int panelActionGap() {
        return this.isCompactHeight() ? 8 : PANEL_ACTION_GAP;
    }

    private int sectionButtonGap() {
        return this.isCompactHeight() ? 4 : SECTION_BUTTON_GAP;
    }

    private int buttonGap() {
        return this.isCompactHeight() ? 6 : BUTTON_GAP;
    }

    private int bottomPadding() {
        return this.isCompactHeight() ? 12 : BOTTOM_PADDING;
    }

    private int groupSpacing(ButtonGroup group) {
        if (this.isCompactHeight()) {
            return 4;
        }
        return group.id().equals("entity") ? 14 : 12;
    }

    /**
     * A scaled height of 420 or less switches every spacing helper and the column rules to their
     * compact values.
     */
    private boolean isCompactHeight() {
        return this.height <= 420;
    }

    /**
     * Group labels are hidden on compact heights; calculateActionAreaHeight and addButtonGroup
     * both check this, so their heights stay in step.
     */
    private boolean showActionLabels() {
        return !this.isCompactHeight();
    }

    /**
     * active is copied onto the built button; inactive buttons are still placed and drawn.
     */
    private record ButtonSpec(String id, Component label, String tooltip, Consumer<Button> onPress, boolean active) {
    }

    /**
     * An empty footerMessage means the group has no footer.
     */
    private record ButtonGroup(String id, String label, List<ButtonSpec> buttons, String footerMessage) {
    }

    /**
     * Screen position captured in init where the group label is drawn each frame.
     */
    private record ButtonGroupLabel(String label, int x, int y) {
    }
}
