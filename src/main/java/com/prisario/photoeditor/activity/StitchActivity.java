/*
 * Shows an editor that lays out the photos from the StitchParams extra in a StitchView, lets the
 * user edit them through slide-in tool panels, and exports the result. initView reads the params,
 * closing the screen when there are no photos, and wires the navigation bar, the PanelAnimator and
 * two toolbar animators; the photos are handed to the view in a posted runnable. Selecting a photo
 * or a navigation item switches panels, and the panel callbacks slide the toolbar in or out by
 * animating its top margin. Results from other screens add, replace or reload photos. Saving
 * renders the view off-screen in a task and opens sharing, and exit returns the photo list as the
 * result.
 */
package com.prisario.photoeditor.activity;

import manager.StitchListener;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.Ids;
import res.Strings;
import res.Layouts;

import core.ListUtil;
import core.StorageInfo;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.prisario.photoeditor.view.stitch.OnStitchViewOperateListener;
import com.prisario.photoeditor.view.stitch.StitchPreview;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.lfj.common.view.navigation.NavigationLayout;
import com.lfj.crop.CropConfig;

import db.NavigationListener;

import util.FastClickUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import common.BitmapSupplier;
import app.core.AppConfig;

import task.TaskManager;
import task.BitmapSaveTask;

import event.EventBus;
import manager.SaveFormats;

import category.CategoryHelper;

import downloader.Analytics;
import executor.BackgroundExecutor;
import app.dialog.BackPressedCallback;

import panel.PanelAnimator;
import panel.PanelListener;
import panel.PanelView;

import tool.LayoutTool;
import tool.SpacingTool;
import tool.CollageTool;
import tool.SelectionTool;

public class StitchActivity extends BaseEditorActivity implements StitchListener, View.OnTouchListener, View.OnClickListener, NavigationListener, ValueAnimator.AnimatorUpdateListener {

    private FrameLayout toolbarContainer;
    private NavigationLayout navigationLayout;
    private StitchView stitchView;
    private StitchPreview stitchPreview;
    private ImageView previewToggle;
    private PanelAnimator toolManager;
    private View placeholderView;

    private LayoutTool layoutTool;
    private SpacingTool spacingTool;
    private CollageTool collageTool;
    private SelectionTool selectionTool;
    /**
     * Parcelable input read in initView; it supplies the photos, output directory, save listener
     * and share and home delegates.
     */
    private StitchParams stitchParams;

    /**
     * Shared by both toolbar animators: onAnimationUpdate writes the animated value into
     * topMargin, and showToolbar and hideToolbar read topMargin to decide whether to animate.
     */
    private ConstraintLayout.LayoutParams toolbarLayoutParams;
    private ValueAnimator showToolbarAnimator;
    private ValueAnimator hideToolbarAnimator;

    // Renders the stitched photos with their short side scaled to 720 px.
    private Bitmap renderStitchedBitmap() {
        int canvasWidth;
        int canvasHeight;
        float scale;
        // Orientation 1 stacks photos vertically, so width is the fixed side; e.g. a 1080 px wide
        // view with photos 3000 px tall gives scale 0.667 and a 720 x 2000 canvas. Otherwise
        // height is the fixed side.
        if (stitchView.getOrientation() == 1) {
            scale = 720.0f / stitchView.getWidth();
            canvasWidth = 720;
            canvasHeight = (int) (stitchView.getAllPhotoHeight() * scale);
        } else {
            scale = 720.0f / stitchView.getHeight();
            canvasWidth = (int) (stitchView.getAllPhotoWidth() * scale);
            canvasHeight = 720;
        }
        Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white background fills any area that the view leaves undrawn.
        canvas.drawColor(Color.WHITE);
        // Scaling before draw lets the view paint in its own coordinates while landing on the 720
        // px canvas.
        canvas.scale(scale, scale);
        stitchView.draw(canvas);
        return bitmap;
    }

    public static void start(Activity activity, int requestCode, StitchParams stitchParams) {
        Intent intent = new Intent(activity, StitchActivity.class);
        intent.putExtra(StitchParams.TAG, stitchParams);
        activity.startActivityForResult(intent, requestCode);
        // Passing 0 for both animations switches screens without a transition.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activity_stitch;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        stitchParams = getIntent().getParcelableExtra(StitchParams.TAG);
        // Missing params or an empty photo list closes the screen before any view is set up.
        if (stitchParams == null || ListUtil.isEmpty(stitchParams.getPhotos())) {
            finish();
            return;
        }
        final List<ImageEntity> pathList = stitchParams.getPhotos();
        view.setOnTouchListener(this);
        toolbarContainer = findViewById(Ids.toolbar_container);
        toolbarLayoutParams = (ConstraintLayout.LayoutParams) toolbarContainer.getLayoutParams();
        // The 0 to 0 ranges are placeholders; showToolbar and hideToolbar set the real range from
        // the container's height each time they run.
        showToolbarAnimator = ValueAnimator.ofInt(0, 0);
        hideToolbarAnimator = ValueAnimator.ofInt(0, 0);
        showToolbarAnimator.addUpdateListener(this);
        hideToolbarAnimator.addUpdateListener(this);

        placeholderView = findViewById(Ids.placeholder_view);

        navigationLayout = findViewById(Ids.navigation_layout);
        navigationLayout.setNavigationListener(this);
        CategoryHelper.setupNavigation(this, navigationLayout, AppConfig.getInstance().getTheme().getColor());
        stitchView = findViewById(Ids.stitch_view);
        stitchPreview = findViewById(Ids.stitch_preview);
        previewToggle = findViewById(Ids.preview_toggle);
        previewToggle.setOnClickListener(this);
        // Posting defers orientation and photo setup until the message queue runs, after this
        // method has returned and the view is attached.
        stitchView.post(new Runnable() {
            @Override
            public void run() {
                stitchView.setOrientation(1);
                List<StitchPhoto> list = new ArrayList<>();
                for (ImageEntity path : pathList) {
                    StitchPhoto stitchPhoto = new StitchPhoto(StitchActivity.this, path);
                    list.add(stitchPhoto);
                }
                stitchView.setPhotos(list);
            }
        });
        // A null selection hides any panel. Otherwise the selection panel, created on first use,
        // is shown, except that an open spacing panel stays in place.
        stitchView.setOperateListener(new OnStitchViewOperateListener() {
            @Override
            public void onSelect(StitchPhoto currentPhoto) {
                if (currentPhoto == null) {
                    clearTool();
                } else {
                    if (selectionTool == null) {
                        selectionTool = new SelectionTool(StitchActivity.this, stitchView);
                    }
                    if (toolManager.isShowing(spacingTool)) {
                        toolManager.switchPanel(spacingTool);
                        return;
                    }
                    toolManager.switchPanel(selectionTool);
                }
            }
        });

        // The operate listener above reads toolManager only when it fires, so this object must
        // exist before the first selection.
        toolManager = new PanelAnimator(this, new PanelListener() {
            @Override
            public void onPanelShown(PanelView panel) {
                // Dismissible panels bring the toolbar in when shown and hide it when closed;
                // closing a non-dismissible panel brings the toolbar back. Showing any panel
                // clears the photo selection.
                if (panel.isDismissible()) {
                    showToolbar();
                }
                stitchView.setCurrentPhotoNull();
            }

            @Override
            public void onPanelHidden(PanelView panel) {
                if (panel.isDismissible()) {
                    hideToolbar();
                } else {
                    showToolbar();
                }
            }
        });

        // Paired with the unregister call in onDestroy.
        EventBus.getInstance().register(this);
    }

    /**
     * Tags 100 to 105 from the navigation bar arrive here; the spacing panel is created once and
     * reused.
     */
    public void applyTemplateTool(int type) {
        if (spacingTool == null) {
            spacingTool = new SpacingTool(this, stitchView);
        }
        spacingTool.applyType(type);
        toolManager.switchPanel(spacingTool);
    }


    @Override
    public void onReset() {

    }


    @Override
    public void onNavigationItemSelected(int i) {
        // Rapid repeated taps are dropped by FastClickUtil.
        if (!FastClickUtil.isClickAllowed()) {
            return;
        }
        // Each navigation child must carry an Integer tag; the switch acts on the tag, not on the
        // position, and tags with no case do nothing.
        int tag = (Integer) navigationLayout.getChildAt(i).getTag();
        switch (tag) {
            case 0:
                // Flips between orientation 1 and 0.
                stitchView.setOrientation(
                        stitchView.getOrientation() == 1 ? 0 : 1
                );
                break;
            case 1:
                if (layoutTool == null) {
                    layoutTool = new LayoutTool(this, stitchView);
                }
                toolManager.switchPanel(layoutTool);
                break;
            case 2:
                if (collageTool == null) {
                    collageTool = new CollageTool(this, stitchView);
                }
                toolManager.switchPanel(collageTool);
                break;
            case 3:
                CategoryHelper.openAppPage(this, "tool.photo.collage.maker.photoeditor");
                break;
            // Tags 100 to 105 are template types handled by the spacing tool
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                applyTemplateTool(tag);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive after the activity is destroyed are ignored.
        if (isDestroyed()) {
            return;
        }
        // Each branch acts only on RESULT_OK with non-null data. Code 49 appends the returned
        // photo and refreshes the collage panel; 50 replaces a photo through the view.
        if (requestCode == 49 && resultCode == RESULT_OK) {
            if (data != null) {
                ImageEntity path = data.getParcelableExtra("key_selected_photo");
                StitchPhoto stitchPhoto = new StitchPhoto(this, path);
                stitchView.addPhoto(stitchPhoto);
                collageTool.refresh();
            }
        } else if (requestCode == 50 && resultCode == RESULT_OK) {
            if (data != null) {
                ImageEntity path = data.getParcelableExtra("key_selected_photo");
                StitchPhoto stitchPhoto = new StitchPhoto(this, path);
                stitchView.replacePhoto(stitchPhoto);
            }
        } else if (requestCode == 65 && RESULT_OK == resultCode) {
            if (data != null) {
                String cropPath = data.getStringExtra("key_crop_path");
                CropConfig cropConfig = data.getParcelableExtra("key_crop_config");
                StitchPhoto stitchPhoto = stitchView.getCurrentPhoto();
                stitchPhoto.setRealPath(cropPath);
                stitchPhoto.setCropConfig(cropConfig);
                stitchView.loadPhoto(stitchPhoto, true, true);
            }
        } else if (requestCode == 66 && RESULT_OK == resultCode) {
            if (data != null) {
                String mosaicPath = data.getStringExtra("MOSAIC_PATH");
                StitchPhoto stitchPhoto = stitchView.getCurrentPhoto();
                stitchPhoto.setRealPath(mosaicPath);
                stitchView.loadPhoto(stitchPhoto, false, false);
            }
        }
    }

    /**
     * Builds a raw list of each StitchPhoto's getPhoto value in the view's current order;
     * finishWithSelection returns it as the activity result.
     */
    public ArrayList getSelectedPhotos() {
        ArrayList arrayList = new ArrayList();
        List<StitchPhoto> list = stitchView.getPhotos();
        for (StitchPhoto item : list) {
            arrayList.add(item.getPhoto());
        }
        return arrayList;
    }


    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        toolbarLayoutParams.topMargin = (Integer) valueAnimator.getAnimatedValue();
        // Setting the params again makes the new margin take effect on the next layout.
        toolbarContainer.setLayoutParams(toolbarLayoutParams);
    }

    @Override
    public void onBackPressed() {
        // Back closes the preview first, then any open panel, and only then asks for exit
        // confirmation.
        if (stitchPreview.getVisibility() == View.VISIBLE) {
            stitchPreview.setVisibility(View.GONE);
            previewToggle.setSelected(false);
            return;
        }
        if (toolManager.consumeBack()) {
            return;
        }
        showExitDialog(false, new BackPressedCallback() {
            @Override
            public void onConfirm() {
                // The result is set before super.onBackPressed finishes the activity, so the
                // caller receives the current photo list.
                finishWithSelection();
                StitchActivity.super.onBackPressed();
            }
        });
    }

    private void finishWithSelection() {
        ArrayList selectedPhotos = getSelectedPhotos();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_selected_photo", selectedPhotos);
        setResult(Activity.RESULT_OK, intent);
    }

    public void clearTool() {
        toolManager.hidePanel();
    }

    public void showToolbar() {
        toolbarContainer.setVisibility(View.VISIBLE);
        // Animates only when the toolbar is not already at margin 0; e.g. a 120 px toolbar
        // animates from -120 to 0.
        if (toolbarLayoutParams.topMargin != 0) {
            showToolbarAnimator.setIntValues(-toolbarContainer.getHeight(), 0);
            showToolbarAnimator.start();
        }
    }

    public void hideToolbar() {
        // Skipped when the margin already equals minus the container height, meaning the toolbar
        // is fully hidden.
        if (toolbarLayoutParams.topMargin != -toolbarContainer.getHeight()) {
            hideToolbarAnimator.setIntValues(0, -toolbarContainer.getHeight());
            hideToolbarAnimator.start();
        }
    }

    @Override
    public void onClick(View view) {
        if (!FastClickUtil.isClickAllowed()) {
            return;
        }
        int i = view.getId();
        if (i == Ids.back_button) {
            onBackPressed();
        } else if (i == Ids.save_button) {
            exportAndShare();
        } else if (i == Ids.preview_toggle) {
            // The preview toggle alternates visibility and keeps its selected state in step;
            // opening passes the current photos, orientation, border color and border width to the
            // preview.
            if (stitchPreview.getVisibility() == View.VISIBLE) {
                stitchPreview.setVisibility(View.GONE);
                previewToggle.setSelected(false);
            } else {
                stitchPreview.setVisibility(View.VISIBLE);
                previewToggle.setSelected(true);
                stitchPreview.show(stitchView.getPhotos(), stitchView.getOrientation(), stitchView.getBorderColor(), stitchView.getBorderWidth());
            }
        }
    }

    public void exportAndShare() {
        // Export stops with a toast when StorageInfo reports 50000000 or less available.
        if (StorageInfo.getAvailableSize() <= 50000000L) {
            ToastUtil.show(this, Strings.storage_not_enough);
            return;
        }
        // The selection is cleared before the bitmap supplier is created, so the render sees no
        // current photo.
        stitchView.setCurrentPhotoNull();
        BitmapSaveTask task = new BitmapSaveTask(new BitmapSupplier() {
            @Override
            public Bitmap get() {
                return renderStitchedBitmap();
            }
        }, stitchParams.getOutputDir(), SaveFormats.formats[0]);
        task.setListener(stitchParams.getPhotoSaveListener());
        TaskManager.getInstance().submit(task);

        IGoShareDelegate shareDelegate = stitchParams.getGoShareDelegate();
        Runnable shareRunnable = new Runnable() {
            @Override
            public void run() {
                ShareActivity.start(StitchActivity.this, new ShareParams().setGoHomeDelegate(stitchParams.getGoHomeDelegate()));
            }
        };
        // Sharing is started right after submission; with a share delegate, the delegate decides
        // when to run the runnable, otherwise it runs at once.
        if (shareDelegate != null)
            shareDelegate.goShare(this, shareRunnable);
        else
            shareRunnable.run();

    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        Analytics.flush();
        // CategoryHelper.clear runs on the background executor rather than the main thread, before
        // super.onDestroy.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CategoryHelper.clear();
            }
        });
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Registered on the root view: a press outside other handlers gives the panel manager a
        // chance to close a panel, and its result decides whether the gesture is consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return toolManager.consumeBack();
        }
        return false;
    }
}
