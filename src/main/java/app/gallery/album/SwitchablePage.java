/*
 * Shows one child GroupPage at a time inside a FrameLayout that is its own view. setCurrent()
 * detaches the previous child and attaches the new one into the frame, which adds its view and
 * starts its load. Selection, closing, position, select and prepare queries fall back to defaults
 * when no child is set. Toolbar, menu, popup, menu actions and the header and bottom views are
 * read from current directly, so setCurrent() must be called before them.
 */
package app.gallery.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import menu.ListItem;

public class SwitchablePage extends GroupPage {
    private GroupPage current;
    private final ViewGroup container;

    public SwitchablePage(BaseGalleryActivity activity, int i) {
        super(activity, i);
        container = new FrameLayout(activity);
        // With view already set, AsyncPage.attach() skips createView() and adds this frame to the
        // parent.
        this.view = container;
    }

    public void setCurrent(GroupPage page) {
        GroupPage old = current;
        if (old != null) {
            // The old child is detached first, so its view leaves the frame before the new one is
            // added.
            old.detach();
        }
        current = page;
        page.attach(container);
    }

    @Override
    public void detach() {
        // The child is detached before this page, so its view is removed and its pending result
        // dropped.
        if (current != null) {
            current.detach();
        }
        super.detach();
    }

    @Override
    public List getToolbarItems() {
        return current.getToolbarItems();
    }

    @Override
    public List getMenuItems() {
        return current.getMenuItems();
    }

    @Override
    public List getPopupItems() {
        return current.getPopupItems();
    }

    /** The current page's selection; empty when no page is set. */
    @Override
    public List getSelectedItems() {
        return current != null ? current.getSelectedItems() : new java.util.ArrayList();
    }

    @Override
    public void onMenuAction(ListItem item, View view) {
        current.onMenuAction(item, view);
    }

    @Override
    public boolean canClose() {
        return current != null ? current.canClose() : false;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public int getPosition(ImageEntity entity) {
        // Returns 0 with no child, not the -1 that AsyncPage returns by default.
        return current != null ? current.getPosition(entity) : 0;
    }

    @Override
    public View getBottomView() {
        return current.getBottomView();
    }

    @Override
    public View getHeaderView() {
        return current.getHeaderView();
    }

    @Override
    public boolean canSelect() {
        return current != null && current.canSelect();
    }

    @Override
    public void onPrepare() {
        if (current != null) {
            current.onPrepare();
        }
    }
}
