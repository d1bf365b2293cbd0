/*
 * Overlays a full-screen PreviewLayout on the page's own layout. createContentView stacks the
 * inflated layout and the preview in a FrameLayout. initContentView either reopens a preview from
 * saved state or hides it, and onSaveInstanceState writes the entries, group and index under three
 * keys. The show methods open the preview in three modes when it is enabled. Pause, resume and
 * activity results are forwarded to the preview, and launching DialogProgress hides its overlays.
 */
package com.prisario.gallery.base;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.gallery.ImageSelection;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.preview.PreviewLayout;

import util.ComponentUtil;

import java.util.List;

/**
 * Fills the abstract hooks from BaseImageActivity with no-ops, so a plain preview screen needs no
 * list logic.
 */
public abstract class BasePreviewActivity extends BaseImageActivity {
    public PreviewLayout previewLayout;

    /**
     * Overriding this with false turns off all three show methods and the brightness changes on
     * pause and resume.
     */
    public boolean isPreviewEnabled() {
        return true;
    }

    public void showPreview(List list, int position, GroupEntity directory) {
        if (this.isPreviewEnabled() && this.previewLayout != null) {
            this.previewLayout.openFromGroup(this, list, position, directory);
        }
    }

    public void showPreviewWithCallback(
            List list, int position, ImageSelection callback) {
        if (this.isPreviewEnabled() && this.previewLayout != null) {
            this.previewLayout.openFromSelection(this, list, position, callback);
        }
    }

    public void showPreviewForGroup(List list, GroupEntity directory) {
        if (this.isPreviewEnabled() && this.previewLayout != null) {
            this.previewLayout.openPrivacy(this, list, directory);
        }
    }

    @Override
    protected void initContentView(View rootView, Bundle savedInstanceState) {
        super.initContentView(rootView, savedInstanceState);
        boolean restored = false;
        if (savedInstanceState != null) {
            // Any failure while reading the saved state is swallowed and treated as not restored,
            // which leaves the preview hidden.
            try {
                List items =
                        savedInstanceState.getParcelableArrayList("out_state_preview_images");
                if (items != null && !items.isEmpty()) {
                    GroupEntity directory = (GroupEntity) savedInstanceState.getParcelable("out_state_preview_album");
                    int position = savedInstanceState.getInt("out_state_preview_position");
                    this.previewLayout.openFromGroup(this, items, position, directory);
                    restored = true;
                }
            } catch (Exception ignored) {
            }
        }

        if (!restored) {
            // Hidden until one of the show methods opens it.
            this.previewLayout.setVisibility(View.GONE);
        }
        // 键盘弹出时不调整布局
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    // 在页面布局之上叠加预览界面
    @Override
    protected View createContentView() {
        FrameLayout root = new FrameLayout(this);
        root.addView(this.getLayoutInflater().inflate(getLayoutId(), null));
        this.previewLayout = new PreviewLayout(this);
        // Added after the page layout, so the FrameLayout draws the preview above it.
        root.addView(this.previewLayout);
        return root;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.previewLayout != null) {
            // Every result is passed along with its request code, and the preview decides which
            // codes it handles.
            this.previewLayout.onPermissionGranted(requestCode);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.isPreviewEnabled() && this.previewLayout != null) {
            this.previewLayout.lowerBrightness();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.isPreviewEnabled() && this.previewLayout != null) {
            this.previewLayout.restoreBrightness();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is saved only while the preview is visible and holds at most 1000 entries.
        // Example: with 1001 entries nothing is written, and after recreation the preview starts
        // hidden.
        if (this.previewLayout != null
                && this.previewLayout.getVisibility() == View.VISIBLE
                && this.previewLayout.getEntities().size() <= 1000) {
            // The three keys must match those read back in initContentView.
            outState.putParcelableArrayList("out_state_preview_images", this.previewLayout.getEntities());
            outState.putParcelable("out_state_preview_album", this.previewLayout.getGroup());
            outState.putInt("out_state_preview_position", this.previewLayout.getCurrentIndex());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        ComponentName component = intent.getComponent();
        // Overlays are hidden only when the preview is showing and the launched component is
        // DialogProgress.
        if (this.previewLayout != null && this.previewLayout.getVisibility() == View.VISIBLE && component != null && ComponentUtil.isSameClass(component.getClassName(), DialogProgress.class)) {
            this.previewLayout.hideOverlays();
        }
    }

    @Override
    protected void reloadImages() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void setSelectMode(boolean isSelectMode) {
    }
}
