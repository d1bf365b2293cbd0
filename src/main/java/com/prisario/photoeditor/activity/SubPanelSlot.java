package com.prisario.photoeditor.activity;

import android.view.View;
import android.view.ViewGroup;

import editor.background.PanelHost;
import solnoro.ui.Callback;

/**
 * The container an editor shows its panels' second-level panels in, one at a time over the
 * bottom bar; the container is hidden while it shows none.
 */
public class SubPanelSlot implements Callback, PanelHost {
    private final ViewGroup container;
    private View current;

    public SubPanelSlot(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void showPanel(View panel) {
        if (current != null && current != panel) {
            container.removeView(current);
        }
        if (panel.getParent() != container) {
            if (panel.getParent() instanceof ViewGroup) {
                ((ViewGroup) panel.getParent()).removeView(panel);
            }
            container.addView(panel);
        }
        current = panel;
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePanel(View panel) {
        container.removeView(panel);
        if (panel == current) {
            current = null;
            container.setVisibility(View.GONE);
        }
    }

    /** Hides the panel shown, if any; true when there was one. */
    public boolean hideCurrent() {
        if (current == null) {
            return false;
        }
        hidePanel(current);
        return true;
    }
}
