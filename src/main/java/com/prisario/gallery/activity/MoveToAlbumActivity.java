/*
 * Lets the user pick a destination album for a set of media items, then copies or moves those
 * items into it. `start` stores the item list in `DataHolder` and launches with an `is_copy` flag,
 * and `initParams` reads both back. `initViews` builds a searchable album list with a "create
 * album" header, then runs this object on a background executor. `run` loads the albums, leaves
 * out the album all items already share, and hands the list to the UI thread, where the search
 * watcher filters it into the adapter. Tapping an album, or confirming a new album name, calls
 * `MediaActions` with this activity as the callback, and `onFinished` returns `RESULT_OK` and
 * closes.
 */
package com.prisario.gallery.activity;

import app.res.Drawables;
import app.res.Ids;
import res.Layouts;
import app.res.Menus;
import res.Strings;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gallery.adapter.BaseAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchKeyEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.search.SpannableEditText;
import com.lb.library.AndroidUtil;

import app.dialog.FileNameDialog;
import callback.InputCallback;

import app.db.MediaDbManager;
import app.gallery.AlbumLoader;
import app.core.AppConfig;
import app.core.MediaActions;
import app.core.MediaUtils;
import app.core.UriUtil;

import app.util.KeyboardUtil;
import util.ListUtils;
import util.AppStorage;
import util.DataHolder;
import util.ToastUtil;

import theme.Theme;
import theme.ThemeManager;
import skin.ColorTheme;
import storage.DeviceCheck;
import image.ImageLoader;
import executor.ExecutorHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Runnable so `run` can load albums off the UI thread, and implements ResultCallback so
 * the copy or move operation can report back through `onFinished`.
 */
public class MoveToAlbumActivity extends BaseGalleryActivity implements Runnable, MediaActions.ResultCallback {
    private SpannableEditText searchEdit;
    private ViewFlipper viewFlipper;
    /**
     * Holds the full, unfiltered album list so clearing the search can restore it; the adapter
     * keeps its own separate copy.
     */
    private final List albumList = new ArrayList<>();
    private AlbumAdapter adapter;
    /**
     * Recomputed in `updateAlbums` from `AlbumLoader.hasNoVideos(selectedItems)`. It is passed to
     * `UriUtil.needsAccessPermission` both when binding a row and when handling a click.
     */
    private boolean restricted;
    private boolean isCopy;
    /**
     * Replaced in `initParams` by the list that `start` put into `DataHolder`.
     */
    private List selectedItems = new ArrayList<>();
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The keyboard action only hides the keyboard, because filtering already happens on
            // every text change; returning true consumes the action.
            KeyboardUtil.hide(searchEdit, MoveToAlbumActivity.this);
            return true;
        }
    };
    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An album matches when its bucket name contains any search key, ignoring case, and
            // `break` stops at the first matching key so each album is added once. Example: with
            // keys "cam" and "shot", the album "Camera" is added on "cam" and "shot" is not
            // checked. Empty text restores the full list.
            if (s.length() > 0) {
                List newData = new ArrayList<>();
                List keyList = searchEdit.getSearchKeys();

                for (GroupEntity entity : (List<GroupEntity>) albumList) {
                    for (SearchKeyEntity keyEntity : (List<SearchKeyEntity>) keyList) {
                        if ((entity.getBucketName()).toLowerCase().contains(keyEntity.getKeyword().toLowerCase())) {
                            newData.add(entity);
                            break;
                        }
                    }
                }
                adapter.setData(newData);
            } else {
                adapter.setData(albumList);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    // 如果选中的照片都属于同一相册则返回该相册id
    private int getCommonBucketId() {
        // Returns 0 when there is no common album, and `run` treats 0 as "exclude nothing".
        // Example: bucket ids 5,5,5 give 5; bucket ids 5,7 give 0; a single item returns its own
        // id; a null or empty list gives 0.
        if (selectedItems != null && selectedItems.size() == 1) {
            ImageEntity entity = (ImageEntity) selectedItems.get(0);
            return entity.getBucketId();
        } else if (selectedItems == null || selectedItems.isEmpty()) {
            return 0;
        } else {
            ImageEntity firstEntity = (ImageEntity) selectedItems.get(0);
            int commonBucketId = firstEntity.getBucketId();
            // The loop starts again at the first item, which only compares that item with itself.
            for (ImageEntity entity : (List<ImageEntity>) selectedItems) {
                int bucketId = entity.getBucketId();
                if (commonBucketId != bucketId) {
                    return 0;
                }
            }
            return commonBucketId;
        }
    }

    private void showCreateAlbumDialog() {
        // The name field is prefilled with the default album path and fully selected when focused,
        // so typing replaces it.
        FileNameDialog fileNameDialog = new FileNameDialog(this, new InputCallback() {
            @Override
            public void onBind(EditText editText) {
                editText.setText(MediaUtils.getDefaultAlbumPath(MoveToAlbumActivity.this));
                editText.setSelectAllOnFocus(true);
                KeyboardUtil.show(editText, MoveToAlbumActivity.this);
            }

            @Override
            public void onConfirm(Dialog dialog, String name) {
                dialog.dismiss();
                // If the typed path already exists as an album, a toast is shown and nothing is
                // copied or moved.
                if (AlbumLoader.hasAlbumPath(name)) {
                    ToastUtil.show(MoveToAlbumActivity.this, Strings.album_exist);
                    return;
                }

                dialog.dismiss();
                // Builds a destination entity from the typed path only; the bucket name is derived
                // from that path by `MediaUtils.getNameFromPath`.
                GroupEntity groupEntity = new GroupEntity();
                groupEntity.setAlbumPath(name);
                groupEntity.setBucketName(MediaUtils.getNameFromPath(name));
                // `isCopy` chooses copy or move. Passing this activity as the callback means
                // `onFinished` closes the screen when the operation ends.
                if (isCopy) {
                    MediaActions.copyToAlbum(MoveToAlbumActivity.this, selectedItems, groupEntity, MoveToAlbumActivity.this);
                } else {
                    MediaActions.moveToAlbum(MoveToAlbumActivity.this, selectedItems, groupEntity, MoveToAlbumActivity.this);
                }
            }
        });
        // Any exception from showing the dialog is printed instead of being propagated.
        try {
            fileNameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCreateAlbumClick(View v) {
        showCreateAlbumDialog();
    }

    private static boolean isSameBucket(int bucketId, GroupEntity entity) {
        return bucketId == entity.getBucketId();
    }

    /**
     * Runs on the UI thread, posted from `run`; it clears the `MediaUtils` cache before the list
     * is refreshed.
     */
    private void onAlbumsLoaded(List list) {
        MediaUtils.clearCache();
        updateAlbums(list);
    }

    private void updateAlbums(List list) {
        albumList.clear();
        albumList.addAll(list);
        // Set before `adapter.setData`, because the rows rebound by that call read `restricted`.
        this.restricted = AlbumLoader.hasNoVideos(this.selectedItems);
        adapter.setData(list);
    }

    /**
     * These static accessors return private fields of the given activity instance.
     */
    static List getAlbumList(MoveToAlbumActivity activity) {
        return activity.albumList;
    }

    static MoveToAlbumActivity.AlbumAdapter getAdapter(MoveToAlbumActivity activity) {
        return activity.adapter;
    }

    static SpannableEditText getSearchEdit(MoveToAlbumActivity activity) {
        return activity.searchEdit;
    }

    static List getSelectedItems(MoveToAlbumActivity activity) {
        return activity.selectedItems;
    }

    static boolean isRestricted(MoveToAlbumActivity activity) {
        return activity.restricted;
    }

    static boolean isCopy(MoveToAlbumActivity activity) {
        return activity.isCopy;
    }

    /**
     * The list travels through `DataHolder` under "move_or_copy_list" rather than as an Intent
     * extra; `initParams` reads it back with the same key. The caller receives the result under
     * request code 0x08.
     */
    public static void start(BaseActivity activity, List entityList, boolean isCopy) {
        Intent intent = new Intent(activity, MoveToAlbumActivity.class);
        intent.putExtra("is_copy", isCopy);
        DataHolder.put("move_or_copy_list", entityList);
        activity.startActivityForResult(intent, 0x08);
    }

    @Override
    public void onFinished(boolean hasResult) {
        // Reports `RESULT_OK` whatever `hasResult` is, then closes the screen.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activity_move_to_album;
    }

    @Override
    protected boolean initParams(Bundle savedInstanceState) {
        isCopy = getIntent().getBooleanExtra("is_copy", false);
        // If no list was stored, the screen shows an error toast and ends itself, returning before
        // `super.initParams` runs.
        selectedItems = (List) DataHolder.get("move_or_copy_list", true);
        if (selectedItems == null) {
            ToastUtil.show(this, Strings.unknown_error);
            AndroidUtil.end(this);
            return true;
        }
        return super.initParams(savedInstanceState);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);

        // 设置自定义搜索框
        toolbarLayout.setupToolbar(this, "");
        // The search layout fills the toolbar (-1 is MATCH_PARENT). Its flipper shows the title as
        // child 0 and the search field as child 1, which `onOptionsItemSelected` toggles.
        View layout = getLayoutInflater().inflate(Layouts.layout_toolbar_search, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(-1, -1);
        toolbarLayout.getToolbar().addView(layout, params);
        viewFlipper = layout.findViewById(Ids.layout_flipper);
        TextView titleText = layout.findViewById(Ids.toolbar_title);
        // 自定义Title
        titleText.setText(getString(isCopy ? Strings.copy_to_album : Strings.move_to_album));
        searchEdit = layout.findViewById(Ids.activity_search_edit);
        searchEdit.setOnEditorActionListener(editorActionListener);
        searchEdit.addTextChangedListener(searchWatcher);
        ColorTheme colorTheme = (ColorTheme) ThemeManager.getInstance().getTheme();
        // The hint is light gray on dark themes and translucent white otherwise.
        searchEdit.setHintTextColor(colorTheme.isDark() ? Color.LTGRAY : 0xCCFFFFFF);
        searchEdit.setTextColor(colorTheme.getTintColor());
        searchEdit.setHint(Strings.search_hint);
        RecyclerView recyclerView = findViewById(Ids.recycle);
        adapter = new AlbumAdapter();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The create-album header takes adapter position 0, which is why `AlbumViewHolder.onClick`
        // subtracts 1.
        View headerView = getLayoutInflater().inflate(Layouts.item_create_album, recyclerView, false);
        headerView.setOnClickListener(this::onCreateAlbumClick);
        adapter.setHasStableIds(false);
        adapter.addHeaderView(headerView);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
        // Loading starts only after `adapter` exists, because `onAlbumsLoaded` uses it.
        ExecutorHolder.getExecutor().execute(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt each time `invalidateOptionsMenu` is called from
        // `onOptionsItemSelected`. While search is open it shows a close icon, falling back to the
        // menu's own icon if that drawable is null. Either icon is multiplied by the theme's tint
        // color.
        menu.clear();
        Theme defaultTheme = ThemeManager.getInstance().getTheme();
        getMenuInflater().inflate(Menus.menu_search, menu);
        Drawable icon = null;
        int displayedChild = viewFlipper == null ? 0 : viewFlipper.getDisplayedChild(); // 如果已显示搜索框则为搜索按钮添加关闭图标
        if (displayedChild != 0) {
            icon = ResourcesCompat.getDrawable(getResources(), Drawables.ic_gallery_toolbar_back_x, null);
        }
        if (displayedChild == 0 || icon == null) { // 如果为默认状态则为搜索按钮添加搜索图标
            icon = menu.findItem(Ids.menu_search).getIcon();
        }
        icon.setColorFilter(new LightingColorFilter(defaultTheme.getTintColor(), 1));
        menu.findItem(Ids.menu_search).setIcon(icon);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Ids.menu_search) { // 针对搜索按钮的点击事件
            if (viewFlipper != null) {
                if (viewFlipper.getDisplayedChild() == 1) { // 退出搜索模式
                    // Clearing the text fires the watcher, which restores the full album list
                    // before search mode is left.
                    searchEdit.setText("");
                    viewFlipper.setDisplayedChild(0);
                    KeyboardUtil.hide(searchEdit, this);
                } else { // 进入搜索模式
                    viewFlipper.setDisplayedChild(1);
                    searchEdit.requestFocus();
                    KeyboardUtil.show(searchEdit, this);
                }
                invalidateOptionsMenu();
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the storage access request made with code 2003 returns on Android R or later and
        // access is now granted, the rows are rebound so their dimming is recalculated.
        if (requestCode == 2003 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && DeviceCheck.hasStorageAccess() && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void run() {
        // Runs on the executor thread. The album list is filtered here, before it is handed to the
        // UI.
        List list = AlbumLoader.loadAlbums(this);
        int commonBucketId = getCommonBucketId();

        if (commonBucketId != 0) {
            // The special bucket id is mapped to `ALL_BUCKET_ID` before exclusion, so the album
            // removed is the one carrying `ALL_BUCKET_ID`.
            if (commonBucketId == MediaDbManager.SPECIAL_BUCKET_ID) {
                commonBucketId = MediaDbManager.ALL_BUCKET_ID;
            }
            // 如果选中的照片属于同一相册则不在相册列表显示该相册
            final int excludedBucketId = commonBucketId;
            ListUtils.removeIf(list, item -> isSameBucket(excludedBucketId, (GroupEntity) item));
        }
        // The adapter must be updated on the UI thread, so the result is posted there.
        runOnUiThread(() -> onAlbumsLoaded(list));
    }

    class AlbumAdapter extends BaseAdapter {
        /**
         * The adapter's current list, which may be filtered by search; it never includes the
         * header row.
         */
        final List items = new ArrayList<>();

        AlbumAdapter() {
        }

        @Override
        protected int getDataCount() {
            return items.size();
        }

        @Override
        public BaseAdapter.BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            return new AlbumViewHolder(getLayoutInflater().inflate(Layouts.dialog_move_to_album_item, parent, false));
        }

        @Override
        public void onBindItem(BaseAdapter.BaseViewHolder holder, int position, List payloads) {
            if (holder instanceof AlbumViewHolder) {
                AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
                GroupEntity item = (GroupEntity) items.get(position);
                // 根据权限状态调整相册透明度
                viewHolder.itemView.setAlpha(UriUtil.needsAccessPermission(MoveToAlbumActivity.this, item.getAlbumPath(), restricted) ? 0.3f : 1f);
                viewHolder.pinIcon.setVisibility(item.isPin() ? View.VISIBLE : View.GONE);
                viewHolder.pinColorIcon.setVisibility(item.isPin() ? View.VISIBLE : View.GONE);
                viewHolder.nameText.setText(item.getBucketName());
                ImageLoader.loadAlbumThumb(MoveToAlbumActivity.this, item, viewHolder.thumb);
                // The SD card mark shows only when the setting is on, the album is not hidden
                // from albums, and its path is on a secondary volume.
                int visibleIcon = (AppConfig.showSdLogo && !AlbumLoader.isHiddenFromAlbums(item) && AppStorage.isExternalPath(item.getPath())) ? View.VISIBLE : View.GONE;
                viewHolder.hiddenIcon.setVisibility(visibleIcon);
                // `Strings.total_gallery` is formatted with the album's item count.
                viewHolder.countText.setText(getString(Strings.total_gallery, item.getCount()));
            }
        }

        public void setData(List list) {
            // Copies the given elements into `items`, so passing `albumList` does not alias it,
            // and a later `albumList.clear()` leaves the shown rows intact.
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        class AlbumViewHolder extends BaseAdapter.BaseViewHolder implements View.OnClickListener {
            ImageView thumb;
            ColorImageView pinColorIcon;
            ImageView pinIcon;
            ImageView hiddenIcon;
            public TextView nameText;
            public TextView countText;

            AlbumViewHolder(View view) {
                super(view);
                thumb = view.findViewById(Ids.thumb);
                pinIcon = view.findViewById(Ids.album_pin);
                pinColorIcon = view.findViewById(Ids.album_pin_color);
                hiddenIcon = view.findViewById(Ids.hidden_icon);
                nameText = view.findViewById(Ids.name);
                countText = view.findViewById(Ids.num);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) { // 相册点击事件处理
                // 减去头部的新建相册项
                int pos = getAdapterPosition() - 1;
                // Example: the header at position 0 gives -1, and so does a holder whose position
                // is reported as -1; both are ignored. The first album row, at position 1, gives
                // index 0.
                if (pos < 0) {
                    return;
                }
                GroupEntity entity = (GroupEntity) items.get(pos);
                if (UriUtil.needsAccessPermission(MoveToAlbumActivity.this, entity.getAlbumPath(), restricted)) {
                    // On Android R and later this asks for storage access with code 2003, which
                    // `onActivityResult` checks; on older versions the click does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        DeviceCheck.requestStorageAccess(MoveToAlbumActivity.this, 2003);
                    }
                    return;
                }
                // Copies or moves the selected items into this album depending on `isCopy`;
                // `onFinished` then closes the screen.
                if (isCopy) {
                    MediaActions.copyToAlbum(MoveToAlbumActivity.this, selectedItems, entity, MoveToAlbumActivity.this);
                } else {
                    MediaActions.moveToAlbum(MoveToAlbumActivity.this, selectedItems, entity, MoveToAlbumActivity.this);
                }
            }
        }
    }
}
