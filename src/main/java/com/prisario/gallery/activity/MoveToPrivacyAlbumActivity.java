/*
 * Moves the vault items a caller hands over into a private album, either a listed one or a new one
 * named in a dialog. The caller's list reaches initParams through DataHolder under KEY_ITEMS.
 * run() then loads the albums on a worker thread and hands them to onAlbumsLoaded on the UI
 * thread, which fills the adapter. Both a row tap and a confirmed name end in moveTo, which writes
 * on a worker thread and reports back through onMoved. The moving flag, set and cleared on the UI
 * thread, lets only one move run at a time.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.data.DataManager;
import app.dialog.TextInputDialog;
import app.util.KeyboardUtil;
import callback.InputCallback;
import event.AlbumChangeEvent;
import event.EventBus;
import executor.ExecutorHolder;
import image.ImageLoader;
import res.R;
import util.ToastUtil;
import util.DataHolder;

/**
 * Picks the private album that vault items move into: the private albums are listed (without
 * the one all the items are already in), under a first row that creates a new private album.
 * Choosing one sets the items' private album, tells the vault screens, reports RESULT_OK to the
 * caller and closes.
 */
public class MoveToPrivacyAlbumActivity extends BaseGalleryActivity implements Runnable {
    /**
     * Shared by start and initParams, so both sides must use this exact key.
     */
    private static final String KEY_ITEMS = "move_to_privacy_album_list";
    /** Request code of the screen; the vault screens reload on it with RESULT_OK. */
    public static final int REQUEST_CODE = 8;

    /**
     * Filled once in initParams with only the ImageEntity entries of the handed-over list.
     */
    private List<ImageEntity> items = new ArrayList<>();
    /**
     * The album rows, without the common album; albums[0] is shown at adapter position 1.
     */
    private final List<GroupEntity> albums = new ArrayList<>();
    /**
     * Every loaded album name, including the excluded common album, so a new album can't reuse any
     * existing name.
     */
    private final List<String> allNames = new ArrayList<>();
    private AlbumAdapter adapter;
    /**
     * True from moveTo until onMoved; both run on the UI thread, so no locking is needed.
     */
    private boolean moving;

    /**
     * Opens the picker for the vault items {@code list}.
     */
    public static void start(Activity activity, List list) {
        // With nothing to move, no screen opens and the caller gets no result.
        if (activity == null || list == null || list.isEmpty()) {
            return;
        }
        // The list goes through the shared store rather than the intent.
        DataHolder.put(KEY_ITEMS, new ArrayList(list));
        // Started for a result so the caller receives REQUEST_CODE in onActivityResult.
        activity.startActivityForResult(new Intent(activity, MoveToPrivacyAlbumActivity.class), REQUEST_CODE);
    }

    /** Same as {@link #start(Activity, List)}. */
    public static void open(Activity activity, List list) {
        start(activity, list);
    }

    @Override
    protected boolean initParams(Bundle savedInstanceState) {
        List list = (List) DataHolder.get(KEY_ITEMS, true);
        // A missing or empty handover ends the screen at once, and the early return skips
        // super.initParams.
        if (list == null || list.isEmpty()) {
            ToastUtil.show(this, R.string.unknown_error);
            finish();
            return true;
        }
        // Entries of any other type are ignored.
        for (Object o : list) {
            if (o instanceof ImageEntity) {
                items.add((ImageEntity) o);
            }
        }
        return super.initParams(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_move_to_album;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        if (toolbarLayout != null) {
            toolbarLayout.setup(this, getString(R.string.move_to));
        }
        RecyclerView recyclerView = findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new AlbumAdapter();
        recyclerView.setAdapter(adapter);
        // Until run() finishes, albums is empty, so the list shows only the create row.
        ExecutorHolder.getExecutor().execute(this);
    }

    /**
     * The private album every item is in, or null when they are in different albums or none.
     */
    private String getCommonAlbum() {
        // An empty item list skips the loop and yields null. For example, albums "A","A" give "A";
        // "A","B" give null; "A" and an empty name give null.
        String common = null;
        for (int i = 0; i < items.size(); i++) {
            String name = items.get(i).getPrivacyAlbum();
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            if (i == 0) {
                common = name;
            } else if (!name.equals(common)) {
                return null;
            }
        }
        return common;
    }

    /**
     * Loads the private albums off the main thread.
     */
    @Override
    public void run() {
        List loaded = DataManager.getInstance().getAlbums(true);
        String common = getCommonAlbum();
        List<GroupEntity> targets = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Object o : loaded) {
            GroupEntity album = (GroupEntity) o;
            names.add(album.getBucketName());
            // With common "Trips" and albums Trips and Family, targets holds only Family while
            // names holds both, so Trips still blocks a duplicate new name.
            if (common == null || !common.equals(album.getBucketName())) {
                targets.add(album);
            }
        }
        // Results are built in local lists and applied on the UI thread, so the adapter's lists
        // are only changed there.
        runOnUiThread(() -> onAlbumsLoaded(targets, names));
    }

    private void onAlbumsLoaded(List<GroupEntity> targets, List<String> names) {
        // The lists are replaced whole rather than merged, so a full refresh of the adapter
        // follows.
        albums.clear();
        albums.addAll(targets);
        allNames.clear();
        allNames.addAll(names);
        adapter.notifyDataSetChanged();
    }

    public List<GroupEntity> getAlbums() {
        // A copy, so callers can't change the adapter's data.
        return new ArrayList<>(albums);
    }

    /**
     * Asks for the name of a new private album and moves the items into it.
     */
    public void showCreateAlbumDialog() {
        TextInputDialog dialog = new TextInputDialog(this, 2, new InputCallback() {
            @Override
            public void bindInput(EditText inputView) {
                inputView.setHint(R.string.hint_private_album_name);
                inputView.setSelectAllOnFocus(true);
                KeyboardUtil.showKeyboard(inputView, MoveToPrivacyAlbumActivity.this);
            }

            @Override
            public void onInputConfirmed(Dialog dialog, String value) {
                // A null or blank entry such as "  " trims to empty, shows the hint as a toast and
                // leaves the dialog open.
                String name = value == null ? "" : value.trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(MoveToPrivacyAlbumActivity.this, R.string.hint_private_album_name);
                } else if (allNames.contains(name)) {
                    ToastUtil.show(MoveToPrivacyAlbumActivity.this, R.string.name_exists);
                } else {
                    // The dialog is closed before the move starts, so the user can't confirm a
                    // second time.
                    dialog.dismiss();
                    moveTo(name);
                }
            }
        });
        // Any exception from show() is printed, and no dialog appears.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the items into the private album {@code albumName} in the background; on success the
     * vault screens reload and the caller gets RESULT_OK.
     */
    public void moveTo(String albumName) {
        // A second tap or confirm while a move is running is dropped.
        if (moving) {
            return;
        }
        moving = true;
        // The worker gets a snapshot, and its size gives the count shown in the success toast.
        List<ImageEntity> list = new ArrayList<>(items);
        ExecutorHolder.getExecutor().execute(() -> {
            boolean success = DataManager.getInstance().addImagesToAlbum(list, albumName);
            runOnUiThread(() -> onMoved(success, list.size()));
        });
    }

    /**
     * moving is cleared on both outcomes, so after a failure the user can pick again.
     */
    private void onMoved(boolean success, int count) {
        moving = false;
        if (success) {
            // Other screens learn of the change through the event, and the caller learns of it
            // through RESULT_OK.
            EventBus.getDefault().post(new AlbumChangeEvent());
            ToastUtil.show(this, getString(R.string.moveSuccessCount, String.valueOf(count)));
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.show(this, R.string.operation_failed);
        }
    }

    /**
     * Position 0 is always the create row, and album rows are shifted down by one.
     */
    private class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_CREATE = 0;
        private static final int TYPE_ALBUM = 1;

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_CREATE : TYPE_ALBUM;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_CREATE) {
                // The create row never changes, so its click listener is set once here instead of
                // in bind.
                View row = getLayoutInflater().inflate(R.layout.item_create_album, parent, false);
                row.setOnClickListener(v -> showCreateAlbumDialog());
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // row.
                return new RecyclerView.ViewHolder(row) {
                };
            }
            return new AlbumHolder(getLayoutInflater().inflate(R.layout.dialog_move_to_album_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The create row has nothing to bind; position p shows albums.get(p - 1), so position
            // 1 shows albums[0].
            if (holder instanceof AlbumHolder) {
                ((AlbumHolder) holder).bind(albums.get(position - 1));
            }
        }

        @Override
        public int getItemCount() {
            // The extra row is the create row, so with no albums the count is 1.
            return albums.size() + 1;
        }
    }

    private class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView thumb;
        private final TextView nameText;
        private final TextView countText;
        /**
         * Null until the first bind; onClick checks for that.
         */
        private GroupEntity album;

        AlbumHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.thumb);
            nameText = view.findViewById(R.id.name);
            countText = view.findViewById(R.id.num);
            // The public-album marks of the shared row layout do not apply to private albums.
            hide(view.findViewById(R.id.album_pin));
            hide(view.findViewById(R.id.album_pin_color));
            hide(view.findViewById(R.id.hidden_icon));
            view.setOnClickListener(this);
        }

        /**
         * Missing views are skipped, so the layout may leave out any of the marks.
         */
        private void hide(View view) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        void bind(GroupEntity album) {
            this.album = album;
            nameText.setText(album.getBucketName());
            countText.setText(getString(R.string.total_gallery, String.valueOf(album.getCount())));
            ImageLoader.loadAlbumThumb(MoveToPrivacyAlbumActivity.this, album, thumb);
        }

        @Override
        public void onClick(View v) {
            // The album is passed to moveTo by its bucket name, the same value the duplicate check
            // compares.
            if (album != null) {
                moveTo(album.getBucketName());
            }
        }
    }
}
