package fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.activity.SubPanelSlot;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.view.editor.fit.FitView;

import java.util.List;

import app.base.BaseFragment;
import app.color.ColorPalette;
import editor.background.BackgroundGroupPanel;
import editor.background.BackgroundOptionsPanel;
import res.R;

/**
 * The photo editor's background and border tool ("fit"): the photo fitted into a square on a
 * background, shown in a {@link FitView}. The "background" tab shows the background groups
 * ({@link BackgroundGroupPanel}), the "border" tab the frame options ({@link BackgroundOptionsPanel});
 * both show their second-level panels in this fragment's {@link SubPanelSlot}. The colour
 * picker takes the colour under the next tap on the picture. Confirm hands the square picture to
 * the editor as its new bitmap.
 */
public class PhotoEditorFragment extends BaseFragment implements View.OnClickListener {

    private static final int REQUEST_PICK_PHOTO = 52;
    private static final int REQUEST_SHOP = 34;
    private static final int REQUEST_SHOP_DETAILS = 39;

    private PhotoEditorActivity activity;
    private View contentView;
    private FitView fitView;
    private FrameLayout panelContainer;
    private SubPanelSlot subPanels;
    private BackgroundGroupPanel groupPanel;
    private BackgroundOptionsPanel optionsPanel;
    private boolean borderTab;
    private boolean colorPicking;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (PhotoEditorActivity) context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_editor_fit;
    }

    @Override
    protected void setupView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        contentView = view;
        // Touches stop here so the editor underneath does not react.
        view.setOnTouchListener((v, event) -> true);
        fitView = view.findViewById(R.id.fit_view);
        fitView.setPhoto(activity.getCurrentBitmap(), true);
        fitView.setOnTouchListener(this::onFitTouch);
        panelContainer = view.findViewById(R.id.fit_panel_container);
        subPanels = new SubPanelSlot(view.findViewById(R.id.fit_sub_panel_container));
        view.findViewById(R.id.fit_close).setOnClickListener(this);
        view.findViewById(R.id.fit_confirm).setOnClickListener(this);
        view.findViewById(R.id.fit_tab_background).setOnClickListener(this);
        view.findViewById(R.id.fit_tab_border).setOnClickListener(this);
        groupPanel = new BackgroundGroupPanel(activity, this, subPanels, fitView);
        groupPanel.attachTo(panelContainer);
        optionsPanel = new BackgroundOptionsPanel(activity, this, fitView, subPanels);
        optionsPanel.attachTo(panelContainer);
        selectTab(false);
    }

    private void selectTab(boolean border) {
        borderTab = border;
        closeMenus();
        contentView.findViewById(R.id.fit_tab_background).setSelected(!border);
        contentView.findViewById(R.id.fit_tab_border).setSelected(border);
        if (border) {
            optionsPanel.attachAndShow(panelContainer);
        } else {
            groupPanel.bringToFront(panelContainer);
        }
    }

    // ---- what the panels call ----

    /** The fragment's root view (panels look up views shown inside it). */
    public View getContentView() {
        return contentView;
    }

    /** The colours offered for frames. */
    public List getColorList() {
        return ColorPalette.getInstance(activity).getColors();
    }

    /** Closes the second-level panel, and the blur panel's slider with it, and leaves colour picking. */
    public void closeMenus() {
        colorPicking = false;
        subPanels.hideCurrent();
        contentView.findViewById(R.id.background_seek_bar).setVisibility(View.GONE);
    }

    /** The next tap on the picture picks the colour under it for the open tab. */
    public void showColorPicker() {
        closeMenus();
        colorPicking = true;
    }

    private boolean onFitTouch(View v, MotionEvent event) {
        if (!colorPicking) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float side = Math.min(fitView.getWidth(), fitView.getHeight());
            float x = (event.getX() - (fitView.getWidth() - side) / 2f) / side;
            float y = (event.getY() - (fitView.getHeight() - side) / 2f) / side;
            if (side > 0 && x >= 0 && x < 1 && y >= 0 && y < 1) {
                Bitmap snapshot = fitView.getResultBitmap(512);
                int color = snapshot.getPixel((int) (x * 511), (int) (y * 511)) | 0xFF000000;
                colorPicking = false;
                if (borderTab) {
                    optionsPanel.applyResource(color);
                } else {
                    groupPanel.onProgressChanged(color);
                }
            }
        }
        return true;
    }

    // ---- actions ----

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fit_close) {
            close();
        } else if (id == R.id.fit_confirm) {
            Bitmap photo = activity.getCurrentBitmap();
            int size = photo == null ? 1080 : Math.min(2048, Math.max(photo.getWidth(), photo.getHeight()));
            activity.setCurrentBitmap(fitView.getResultBitmap(size));
            close();
        } else if (id == R.id.fit_tab_background) {
            selectTab(false);
        } else if (id == R.id.fit_tab_border) {
            selectTab(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (colorPicking || subPanels.hideCurrent()) {
            closeMenus();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != android.app.Activity.RESULT_OK || data == null || groupPanel == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_PHOTO) {
            ImageEntity photo = data.getParcelableExtra(PhotoSelectCallback.KEY_SELECTED_PHOTO);
            if (photo != null) {
                groupPanel.selectImage(photo.getPath());
            }
        } else if (requestCode == REQUEST_SHOP || requestCode == REQUEST_SHOP_DETAILS) {
            groupPanel.reload();
            String name = data.getStringExtra(ShopDetailsActivity.KEY_GROUP_NAME);
            if (name != null) {
                groupPanel.selectGroupByName(name);
            }
        }
    }
}
