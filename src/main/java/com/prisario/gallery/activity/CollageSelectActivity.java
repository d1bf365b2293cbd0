/*
 * Lets the user pick photos for one of the photo editor's multi-photo tools and then launches that
 * tool with the picks. The "type" extra chooses the mode: 1 collage (up to 18 photos), 2
 * freestyle, 3 stitch, 4 SolnoRo (other modes up to 9), and 5, where tapping a photo opens it for
 * editing instead of selecting it. The preselected and full image lists come through DataHolder
 * before the layout is inflated. Albums, and the full photo list when none was passed, load on a
 * background executor and are handed back to the UI thread. One SelectManager backs the photo
 * grid, the album-photo grid and the reorderable strip of picks, and its change callback refreshes
 * all three plus the counter and confirm button.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import adapter.GroupAdapter;
import gallery.adapter.ListPagerAdapter;
import adapter.PhotoAdapter;
import adapter.SelectedAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.DividerDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SwapCallback;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.prisario.gallery.view.viewpager.PreviewHelper;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.SolnoRoParams;
import com.prisario.photoeditor.manager.params.StitchParams;

import app.gallery.AlbumLoader;
import gallery.SelectManager;

import res.R;

import compat.DrawableLoader;
import app.core.AppConfig;
import app.core.MediaActions;
import app.core.MediaUtils;
import app.db.MediaDbManager;
import editor.EditorLauncher;
import executor.ExecutorHolder;
import format.FormatChecker;
import style.ThemeStyle;
import theme.ThemeManager;

import util.DensityUtil;
import util.ScreenUtil;
import util.DataHolder;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CollageSelectActivity extends BaseActivity implements View.OnClickListener, SelectManager.Listener {

    private GalleryRecyclerView photoGrid;
    private GalleryRecyclerView groupGrid;
    private View groupPanel;
    private RecyclerView selectedStrip;
    private SelectedAdapter selectedAdapter;
    private PhotoAdapter photoAdapter;
    private PhotoAdapter groupPhotoAdapter;
    private GroupAdapter groupAdapter;
    private SelectManager selectManager;
    private int type;
    private PreviewHelper previewHelper;
    private TextView countText;
    private TextView confirmButton;
    private TextView titleText;
    private AppCompatImageView backButton;
    private GroupEntity currentGroup;
    /**
     * Static so that CollageListener, which has no fields and no link to this activity, can record
     * that the editor saved its output; onActivityResult reads it and onCreateViews resets it.
     */
    private static boolean collageDone;
    /**
     * Raw lists from DataHolder whose entries are cast to ImageEntity where used; both are checked
     * for null before use.
     */
    private List selectedImages;
    /**
     * If this is null or empty at launch, it is replaced by the sorted list from MediaDbManager
     * once the background load ends.
     */
    private List allImages;

    /**
     * The lists travel through TempDataStore under "selected_images_data", not in the intent. All
     * starters use request code 2, which onActivityResult watches for.
     */
    public static void startForCollage(Activity activity, List photos) {
        DataHolder.put("selected_images_data", photos);
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra("type", 1);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Type 2 opens the freestyle editor on confirm.
     */
    public static void startWithSelected(Activity activity, List photos) {
        DataHolder.put("selected_images_data", photos);
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra("type", 2);
        activity.startActivityForResult(intent, 2);
    }

    /** Type 3 (stitch) or 4 (multi-fit) with {@code photos} preselected. */
    public static void startWithType(Activity activity, List photos, int type) {
        DataHolder.put("selected_images_data", photos);
        activity.startActivityForResult(new Intent(activity, CollageSelectActivity.class).putExtra("type", type), 2);
    }

    /**
     * Type 5 with an empty preselection, so the screen only serves to pick a photo to edit.
     */
    public static void startEmpty(Activity activity) {
        DataHolder.put("selected_images_data", new ArrayList());
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra("type", 5);
        activity.startActivityForResult(intent, 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collage_select;
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        // A missing extra falls back to collage mode.
        type = getIntent().getIntExtra("type", 1);
        // Both lists are read before the content view exists because onCreateViews ends by calling
        // loadSelectedImages, which uses them.
        allImages = (List) DataHolder.get("all_images_data", false);
        selectedImages = (List) DataHolder.get("selected_images_data", false);
        return super.beforeSetContentView(savedInstanceState);
    }

    @Override
    protected void onCreateViews(View rootView, Bundle savedInstanceState) {
        // The flag is static and may still be true from an earlier instance, so each new screen
        // starts it at false.
        collageDone = false;
        selectManager = new SelectManager();
        selectManager.setListener(this);

        CustomToolbarLayout toolbarLayout = findViewById(R.id.toolbar);
        toolbarLayout.init(this, "");
        View titleView = getLayoutInflater().inflate(R.layout.toolbar_add_secure_folder, null);
        // -1 is MATCH_PARENT for both sides, and gravity 80 is Gravity.BOTTOM.
        ActionBar.LayoutParams params = new Toolbar.LayoutParams(-1, -1);
        params.gravity = 80;
        toolbarLayout.addCenterView(titleView, params);
        titleText = titleView.findViewById(R.id.add_to);
        titleText.setText(R.string.choose_photos);
        backButton = titleView.findViewById(R.id.top_back);
        backButton.setOnClickListener(this);
        // In type 5 the top button reads Edit beside the edit icon and the selection count is hidden (8 is
        // View.GONE).
        if (type == 5) {
            backButton.setImageResource(R.drawable.button_edit);
            findViewById(R.id.select_count_layout).setVisibility(8);
        }

        // Six columns on large screens and four otherwise, shared by both photo grids.
        int columns = ScreenUtil.isLargeScreen(this) ? 6 : 4;
        photoGrid = new GalleryRecyclerView(this);
        // Orientation 1 is vertical.
        LinearLayoutManager photoLayout = new GridLayoutManager(this, columns, 1, false);
        photoGrid.setLayoutManager(photoLayout);
        photoGrid.addItemDecoration(new DividerDecoration(DensityUtil.dp(this, 1.0f)));
        photoAdapter = new PhotoAdapter(this, selectManager);
        photoGrid.setAdapter(photoAdapter);

        // This local is the album list on the second pager page. The groupGrid field is assigned
        // separately below to the grid that shows one album's photos.
        GalleryRecyclerView groupGrid = new GalleryRecyclerView(this);
        groupGrid.setTouchEnabled(false);
        LinearLayoutManager groupLayout = new LinearLayoutManager(this, 1, false);
        groupGrid.setLayoutManager(groupLayout);
        this.groupAdapter = new GroupAdapter(this);
        groupGrid.setAdapter(this.groupAdapter);

        // The pager has two pages: all photos, then the album list, each titled in the tab strip.
        ViewPager pager = findViewById(R.id.group_pager);
        List<View> pages = new ArrayList<>();
        pages.add(photoGrid);
        pages.add(groupGrid);
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.add_to_folder));
        titles.add(getString(R.string.edit_albums));
        pager.setAdapter(new ListPagerAdapter(pages, titles));
        PagerSlidingTabStrip tabStrip = findViewById(R.id.group_sliding_tabs);
        ThemeStyle style = (ThemeStyle) ThemeManager.getInstance().getTheme();
        tabStrip.setTextColors(style.getTextColor(), style.getSelectedTextColor());
        tabStrip.setIndicatorColor(style.getTextColor());
        tabStrip.setViewPager(pager);

        // The panel holding one album's photos is shown over the pager by showGroupImages and
        // hidden again by back.
        groupPanel = findViewById(R.id.group_layout);
        this.groupGrid = findViewById(R.id.group_grid);
        GridLayoutManager groupGridLayout = new GridLayoutManager(this, columns, 1, false);
        this.groupGrid.setLayoutManager(groupGridLayout);
        this.groupGrid.addItemDecoration(new DividerDecoration(DensityUtil.dp(this, 1.0f)));
        // This second adapter uses the same SelectManager, so a pick made in either grid shows as
        // picked in both.
        groupPhotoAdapter = new PhotoAdapter(this, selectManager);
        this.groupGrid.setAdapter(groupPhotoAdapter);

        selectedStrip = findViewById(R.id.selected_recycle);
        // Orientation 0 gives a horizontal strip of picks.
        selectedStrip.setLayoutManager(new LinearLayoutManager(this, 0, false));
        selectedAdapter = new SelectedAdapter(this, selectManager);
        selectedStrip.setAdapter(selectedAdapter);
        // Dragging in the strip reports the two positions to swapSelected, which reorders the
        // selection itself, and the order carries over to the editor.
        new ItemTouchHelper(new SwapCallback(this::swapSelected)).attachToRecyclerView(selectedStrip);

        countText = findViewById(R.id.select_count);
        // The counter starts at 0 out of 18 in collage mode and 0 out of 9 otherwise.
        countText.setText(String.format(getString(R.string.choose_photos_count), 0, type == 1 ? 18 : 9));
        confirmButton = findViewById(R.id.collage_confirm);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.album_delete).setOnClickListener(this);
        previewHelper = new PreviewHelper(this);
        loadSelectedImages();
    }

    /**
     * Walks the preselected images in order. A restricted path shows a toast and is skipped, an
     * unsupported format is dropped without notice, and the first image met at the limit shows a
     * toast and stops the loop. For example, 20 supported images in collage mode add the first 18,
     * and the 19th triggers the toast and the break.
     */
    public void loadSelectedImages() {
        // Collage mode allows up to 18 photos, the other modes up to 9
        int maxCount = type == 1 ? 18 : 9;
        if (selectedImages != null) {
            for (ImageEntity image : (List<ImageEntity>) selectedImages) {
                if (MediaUtils.isRestrictedPath(image.getPath())) {
                    ToastUtil.showShort(this, R.string.cannot_be_opened);
                } else if (selectManager.getSelected().size() < maxCount) {
                    if (FormatChecker.isSupported(this, image.getPath())) {
                        selectManager.add(image);
                    }
                } else {
                    ToastUtil.showLong(this, String.format(getString(R.string.collage_image_count_error_tips), maxCount));
                    break;
                }
            }
        }
        // A passed full list is shown at once. The background load then fetches the albums, and
        // fetches photos only if that list was null or empty.
        if (allImages != null) {
            photoAdapter.setImages(allImages);
        }
        ExecutorHolder.getExecutor().execute(loadAllImages);
    }

    /**
     * Reads currentGroup when it runs and hands the album's photos to showGroupImages on the UI
     * thread.
     */
    private final Runnable loadGroupImages = new Runnable() {
        @Override
        public void run() {
            final List<ImageEntity> groupImages = AlbumLoader.loadImages(currentGroup, AppConfig.TYPE_PHOTO);
            runOnUiThread(() -> showGroupImages(groupImages));
        }
    };

    /**
     * Albums always load. Images are left null when a full list was already passed, and
     * applyLoadedData treats that as nothing to replace.
     */
    private final Runnable loadAllImages = new Runnable() {
        @Override
        public void run() {
            LoadResult loadResult = new LoadResult();
            loadResult.groups = AlbumLoader.loadAlbumsWithoutVideos(CollageSelectActivity.this);
            if (allImages == null || allImages.isEmpty()) {
                loadResult.images = MediaDbManager.getInstance().getSortedImages();
            }
            runOnUiThread(() -> applyLoadedData(loadResult));
        }
    };

    /**
     * Tap handler for both grids and for the top button in preview. In type 5 it opens the editor
     * on the photo and selects nothing.
     */
    public void onImageClicked(ImageEntity image) {
        if (type == 5) {
            MediaActions.startEdit(this, image);
            return;
        }
        if (MediaUtils.isRestrictedPath(image.getPath())) {
            ToastUtil.showShort(this, R.string.cannot_be_opened);
        } else if (FormatChecker.isSupported(this, image.getPath())) {
            // Only SolnoRo mode toggles: tapping a picked photo removes it by its index in the
            // selection. Other modes always go on to the limit check and add.
            if (type == 4 && selectManager.isSelected(image)) {
                selectManager.removeAt(selectManager.getSelected().indexOf(image));
            } else {
                int currentCount = selectManager.getSelected().size();
                int maxCount = type == 1 ? 18 : 9;
                if (currentCount >= maxCount) {
                    ToastUtil.showLong(this, String.format(getString(R.string.collage_image_count_error_tips), maxCount));
                    return;
                }
                selectManager.add(image);
            }
            // Scrolls the strip toward its end so the latest pick comes into view.
            selectedStrip.smoothScrollToPosition(selectedAdapter.getItemCount());
        }
    }

    public void showPreview(List images, int position) {
        previewHelper.show(images, position);
        // While the preview is shown, the top button is visible, and its click in onClick picks
        // the previewed image.
        backButton.setVisibility(View.VISIBLE);
    }

    private void swapSelected(int fromPosition, int toPosition) {
        selectManager.swap(fromPosition, toPosition);
    }

    public void setTitleText(String text) {
        if (titleText != null) {
            titleText.setText(text);
        }
    }

    /**
     * A null group is ignored. Otherwise it is kept for the loader and for the titles set by
     * showGroupImages and onBackPressed.
     */
    public void setCurrentGroup(GroupEntity group) {
        if (group == null) {
            return;
        }
        currentGroup = group;
        ExecutorHolder.getExecutor().execute(loadGroupImages);
    }

    /**
     * With reverseLayout the newest items sit at the bottom, so it scrolls to the last index;
     * otherwise it scrolls to index 0.
     */
    private void scrollGroupToEnd() {
        groupGrid.scrollToPosition(AppConfig.reverseLayout ? groupPhotoAdapter.getItemCount() - 1 : 0);
    }

    private void scrollPhotosToEnd() {
        photoGrid.scrollToPosition(AppConfig.reverseLayout ? photoAdapter.getItemCount() - 1 : 0);
        photoGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the album panel and its photos. The scroll is posted to the view's queue so it runs
     * after the new data has been applied.
     */
    private void showGroupImages(List images) {
        groupPhotoAdapter.setImages(images);
        if (groupPanel.getVisibility() != View.VISIBLE) {
            groupPanel.setVisibility(View.VISIBLE);
        }
        groupGrid.post(this::scrollGroupToEnd);
        setTitleText(currentGroup.getBucketName());
    }

    /**
     * The count argument is ignored, and the count is read again from SelectManager. An empty
     * selection shows the disabled drawable. Otherwise the enabled one is tinted:
     * LightingColorFilter multiplies each channel by the accent and adds 1 to blue, so a white
     * pixel becomes the accent color, with blue raised by one.
     */
    @Override
    public void onSelectionChanged(int selectedCount) {
        countText.setText(String.format(getString(R.string.choose_photos_count), selectManager.getSelected().size(), type == 1 ? 18 : 9));
        Drawable currentDrawable;
        if (selectManager.getSelected().size() == 0) {
            currentDrawable = DrawableLoader.getDrawable(this, R.drawable.collage_confirm_disabled);
        } else {
            currentDrawable = DrawableLoader.getDrawable(this, R.drawable.collage_confirm_enabled);
            currentDrawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getTheme().getAccentColor(), 1));
        }
        confirmButton.setBackground(currentDrawable);
        // All three views redraw so that checkmarks and the strip match the selection wherever the
        // change came from.
        photoAdapter.refresh();
        groupPhotoAdapter.refresh();
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Groups are always applied. The loaded images replace the list only while it is still empty,
     * so a list passed by the caller is kept.
     */
    private void applyLoadedData(LoadResult loadResult) {
        if (loadResult == null) {
            return;
        }
        groupAdapter.setGroups(loadResult.groups);
        if (loadResult.images != null) {
            if (allImages == null || allImages.isEmpty()) {
                allImages = loadResult.images;
                photoAdapter.setImages(allImages);
                photoGrid.post(this::scrollPhotosToEnd);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes after request 2 returns once the editor has saved (collageDone), or when a
        // request 3 returns RESULT_OK (-1).
        if ((collageDone && requestCode == 2) || (requestCode == 3 && resultCode == -1)) {
            finish();
        }
    }

    /**
     * Back steps out one level at a time: preview first, then the album panel, then the screen.
     * After the preview closes, the title shows the album name if the panel is still shown.
     */
    @Override
    public void onBackPressed() {
        if (previewHelper.isShowing()) {
            previewHelper.hide();
            backButton.setVisibility(View.INVISIBLE);
            setTitleText(groupPanel.isShown() ? currentGroup.getBucketName() : getString(R.string.choose_photos));
        } else if (groupPanel.isShown()) {
            groupPanel.setVisibility(View.GONE);
            setTitleText(getString(R.string.choose_photos));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.album_delete) {
            if (selectManager.getSelected().size() > 0) {
                selectManager.clear();
            }
        } else if (viewId == R.id.collage_confirm) {
            if (selectManager.getSelected().size() > 0) {
                // Only local images that pass isValidForCollage go to the editor.
                ArrayList<ImageEntity> selected = new ArrayList<>();
                for (ImageEntity image : (List<ImageEntity>) selectManager.getSelected()) {
                    if (image.isLocal() && MediaUtils.isValidForCollage(image)) {
                        selected.add(image);
                    }
                }
                // Each mode from 1 to 4 starts its editor with request code 2 and a fresh
                // CollageListener; type 5 launches nothing here.
                if (type == 1) {
                    EditorLauncher.startCollage(this, 2, new CollageParams()
                            .setPhotos(selected)
                            .setOutputDir(AlbumLoader.collagesPath)
                            .setPhotoSaveListener(new CollageListener()));
                } else if (type == 2) {
                    EditorLauncher.startFreestyle(this, 2, new FreestyleParams()
                            .setPhotos(selected)
                            .setOutputDir(AlbumLoader.collagesPath)
                            .setPhotoSaveListener(new CollageListener()));
                } else if (type == 3) {
                    EditorLauncher.startStitch(this, 2, new StitchParams()
                            .setPhotos(selected)
                            .setOutputDir(AlbumLoader.collagesPath)
                            .setPhotoSaveListener(new CollageListener()));
                } else if (type == 4) {
                    EditorLauncher.startSolnoRo(this, 2, new SolnoRoParams()
                            .setPhotos(selected)
                            .setOutputDir(AlbumLoader.collagesPath)
                            .setPhotoSaveListener(new CollageListener()));
                }
            }
        } else if (viewId == R.id.top_back) {
            // The top button picks the previewed image, subject to the same limit as a grid tap,
            // with the toast shown before onImageClicked is reached.
            int currentCount = selectManager.getSelected().size();
            int maxCount = type == 1 ? 18 : 9;
            if (currentCount >= maxCount) {
                ToastUtil.showLong(this, String.format(getString(R.string.collage_image_count_error_tips), maxCount));
            } else {
                onImageClicked(previewHelper.getCurrentImage());
            }
        }
    }

    /**
     * Package-private so CollageListener can set the flag without holding the activity.
     */
    static void setCollageDone(boolean done) {
        collageDone = done;
    }

    /**
     * Carries the background load back to the UI thread; images stays null when no photo list was
     * fetched.
     */
    static class LoadResult {
        List groups;
        List images;
    }

    /**
     * Has no state, so the parcel constructor reads nothing and writeToParcel writes nothing, and
     * a rebuilt copy acts the same as the one passed in.
     */
    public static class CollageListener implements IPhotoSaveListener {
        public CollageListener() {
        }

        protected CollageListener(Parcel in) {
        }

        public static final Parcelable.Creator<CollageListener> CREATOR = new Parcelable.Creator<CollageListener>() {
            @Override
            public CollageListener createFromParcel(Parcel source) {
                return new CollageListener(source);
            }

            @Override
            public CollageListener[] newArray(int size) {
                return new CollageListener[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        /**
         * Sets the flag whatever the saved list holds, so the next request 2 result finishes this
         * screen.
         */
        @Override
        public void onPhotosSaved(List list) {
            CollageSelectActivity.setCollageDone(true);
        }
    }
}
