package panel;

/**
 * Callbacks that PanelAnimator fires when a panel starts showing or starts hiding.
 */
public interface PanelListener {
    void onPanelHidden(PanelView photoEditorPanel);

    void onPanelShown(PanelView photoEditorPanel);
}
