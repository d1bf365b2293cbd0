/*
 * Shows and hides one PanelView at a time in a top or bottom PanelContainer taken from the
 * activity's layout. An animated panel slides by moving its container's bottom margin from minus
 * its height to 0 when shown, and back when hidden. Panels without animation switch at once. Each
 * container's animating flag acts as its visibility state: it is set true when showing starts and
 * false when hiding starts. switchPanel is the entry point, and the listener is told about each
 * show and hide.
 */
package panel;

import app.res.Ids;

import util.SimpleAnimatorListener;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

public class PanelAnimator implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Null until the first switchPanel. After that it always holds the panel last placed in a
     * container.
     */
    private PanelView currentPanel;

    /**
     * Drives the show slide. Its start callback makes the container visible.
     */
    private ValueAnimator heightAnimator;

    private AppCompatActivity activity;

    private PanelContainer bottomContainer;

    private PanelContainer topContainer;

    private PanelListener listener;

    /**
     * Drives the hide slide. Its end callback sets the container to GONE.
     */
    private ValueAnimator visibilityAnimator;

    private void showPanel() {
        if (currentPanel == null) {
            return;
        }
        // Cancelling a running hide still fires its onAnimationEnd, which hides the container. The
        // steps below then make it visible again.
        visibilityAnimator.cancel();
        if (currentPanel.usesAnimation()) {
            // For a 300px panel the margin moves from -300 to 0.
            heightAnimator.setIntValues(new int[]{-currentPanel.getHeight(), 0});
            heightAnimator.start();
        } else if (currentPanel.isBottomAligned()) {
            bottomContainer.setBottomMargin(0);
            bottomContainer.show();
            // No animator runs on this path, so the flag is set directly.
            bottomContainer.animating = true;
        } else {
            topContainer.setBottomMargin(0);
            topContainer.show();
            topContainer.animating = true;
        }
        // The listener is told when the show begins, not when the slide ends.
        listener.onPanelShown(currentPanel);
    }

    public void hidePanel() {
        // Also returns early when no panel has been set.
        if (!isPanelVisible()) {
            return;
        }
        if (currentPanel.usesAnimation()) {
            // For a 300px panel the margin moves from 0 to -300.
            visibilityAnimator.setIntValues(new int[]{0, -currentPanel.getHeight()});
            visibilityAnimator.start();
        } else if (currentPanel.isBottomAligned()) {
            bottomContainer.hide();
            bottomContainer.animating = false;
        } else {
            topContainer.hide();
            topContainer.animating = false;
        }
        // onHide runs immediately, before any hide animation ends.
        currentPanel.onHide();
        listener.onPanelHidden(currentPanel);
    }

    public boolean isPanelVisible() {
        PanelView panelView = currentPanel;
        if (panelView == null) {
            return false;
        }
        if (panelView.isBottomAligned()) {
            // Reads the flag of the container on the current panel's side.
            return bottomContainer.animating;
        }
        return topContainer.animating;
    }

    public boolean isShowing(PanelView panelView) {
        return currentPanel == panelView && isPanelVisible();
    }

    public boolean consumeBack() {
        if (currentPanel == null) {
            return false;
        }
        // While a hide is pending or running, the back press is swallowed so it is not handled
        // twice.
        if (visibilityAnimator.isStarted() || visibilityAnimator.isRunning()) {
            return true;
        }
        if (currentPanel.isBottomAligned() && bottomContainer.animating) {
            // A visible panel that keepsOpenOnBack takes the back press without closing.
            if (currentPanel.keepsOpenOnBack()) {
                return true;
            }
            hidePanel();
            return true;
        } else if (currentPanel.isBottomAligned() || !topContainer.animating) {
            return false;
        } else {
            if (currentPanel.keepsOpenOnBack()) {
                return true;
            }
            hidePanel();
            return true;
        }
    }

    public void switchPanel(PanelView panelView) {
        if (currentPanel != panelView) {
            if (isPanelVisible()) {
                // The old panel gets onHide only if it was still visible. Its container is then
                // emptied and hidden before the new content goes in.
                currentPanel.onHide();
            }
            PanelView panelView2 = currentPanel;
            if (panelView2 != null) {
                if (panelView2.isBottomAligned()) {
                    bottomContainer.clear();
                    bottomContainer.hide();
                } else {
                    topContainer.clear();
                    topContainer.hide();
                }
            }
            currentPanel = panelView;
            if (panelView.isBottomAligned()) {
                // The content is added with the panel's own height, so the container's height
                // follows the panel.
                bottomContainer.addContent(panelView.getView(), panelView.getHeight());
            } else {
                topContainer.addContent(panelView.getView(), panelView.getHeight());
            }
            showPanel();
        } else if (!isPanelVisible()) {
            // The same panel while hidden is shown again without re-adding its content.
            showPanel();
        }
        // Runs on every switchPanel call, even when the same panel was already visible.
        currentPanel.onPanelReady();
    }

    public PanelAnimator(AppCompatActivity appCompatActivity, PanelListener panelListener) {
        activity = appCompatActivity;
        listener = panelListener;
        FrameLayout topLayout = (FrameLayout) appCompatActivity.findViewById(Ids.top_panel_container);
        // Each container exists only when the activity's layout has the matching frame.
        if (topLayout != null) {
            topContainer = new PanelContainer(topLayout);
        }
        FrameLayout bottomLayout = (FrameLayout) appCompatActivity.findViewById(Ids.bottom_panel_container);
        if (bottomLayout != null) {
            bottomContainer = new PanelContainer(bottomLayout);
        }
        heightAnimator = ValueAnimator.ofInt();
        heightAnimator.addUpdateListener(this);
        heightAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The flag becomes true at the start of the show slide, so isPanelVisible reports
                // true for the whole slide.
                if (PanelAnimator.this.currentPanel.isBottomAligned()) {
                    PanelAnimator.this.bottomContainer.show();
                    PanelAnimator.this.bottomContainer.animating = true;
                    return;
                }
                PanelAnimator.this.topContainer.show();
                PanelAnimator.this.topContainer.animating = true;
            }
        });
        visibilityAnimator = ValueAnimator.ofInt();
        visibilityAnimator.addUpdateListener(this);
        visibilityAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (PanelAnimator.this.currentPanel.isBottomAligned()) {
                    PanelAnimator.this.bottomContainer.hide();
                } else {
                    PanelAnimator.this.topContainer.hide();
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                // The flag becomes false at the start of the hide slide, while the container is
                // hidden only at its end. isPanelVisible is therefore false for the whole slide.
                if (PanelAnimator.this.currentPanel.isBottomAligned()) {
                    PanelAnimator.this.bottomContainer.animating = false;
                } else {
                    PanelAnimator.this.topContainer.animating = false;
                }
            }
        });
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Each frame writes the animated value into the bottom margin of the current panel's
        // container.
        Integer num = (Integer) valueAnimator.getAnimatedValue();
        if (currentPanel.isBottomAligned()) {
            bottomContainer.setBottomMargin(num.intValue());
        } else {
            topContainer.setBottomMargin(num.intValue());
        }
    }
}
