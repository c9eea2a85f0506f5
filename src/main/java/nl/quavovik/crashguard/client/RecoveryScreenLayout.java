package nl.quavovik.crashguard.client;

/**
 * Places the recovery screen's parts from top to bottom: title, message, details panel, actions.
 * The panel takes the height the actions leave, but never less than its minimum, and the actions
 * always start below the panel, even when that runs past the bottom of the window.
 */
public final class RecoveryScreenLayout {
    /**
     * Same threshold as CrashRecoveryScreen.isCompactHeight.
     */
    private static final int COMPACT_HEIGHT = 420;
    private static final int TITLE_HEIGHT = 10;

    private RecoveryScreenLayout() {
    }

    public static Layout compute(
            int width,
            int height,
            int outerPadding,
            int minContentWidth,
            int maxContentWidth,
            int titleY,
            int messageHeight,
            int titleMessageGap,
            int messagePanelGap,
            int panelActionGap,
            int bottomPadding,
            int actionHeight,
            int detailsMinHeight,
            int detailsCompactMinHeight
    ) {
        int contentWidth = Math.max(minContentWidth, Math.min(maxContentWidth, width - (2 * outerPadding)));
        int contentX = (width - contentWidth) / 2;
        int detailPanelY = titleY + TITLE_HEIGHT + titleMessageGap + messageHeight + messagePanelGap;
        int minimumPanelHeight = height <= COMPACT_HEIGHT ? detailsCompactMinHeight : detailsMinHeight;
        int availablePanelHeight = height - bottomPadding - actionHeight - panelActionGap - detailPanelY;
        int detailPanelHeight = Math.max(minimumPanelHeight, availablePanelHeight);
        int actionsY = detailPanelY + detailPanelHeight + panelActionGap;
        return new Layout(contentX, contentWidth, titleY, detailPanelY, detailPanelHeight, actionsY);
    }

    public record Layout(int contentX, int contentWidth, int titleY, int detailPanelY, int detailPanelHeight, int actionsY) {
    }
}
