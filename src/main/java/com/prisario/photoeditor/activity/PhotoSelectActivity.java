/*
 * Shows the device's photos in a four-column grid and hands the picked ones to a
 * PhotoSelectCallback. The photo list comes from MediaDbManager on the background load and is
 * copied into photos in onDataLoaded. Every grid tap goes through onPhotoClicked. With a limit of
 * one or less, the tap goes straight to the callback. Otherwise it toggles the photo in selected,
 * rebinds the grid and refreshes the done button, whose click passes a copy of selected on.
 * Missing intent extras fall back to default params and callback, so later code never checks them
 * for null.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import java.util.ArrayList;
import java.util.List;

import app.db.MediaDbManager;
import image.ImageLoader;
import res.R;

/**
 * The editor's photo picker: a grid of the device's photos, newest first. With a limit of one
 * photo a tap picks it at once; otherwise taps toggle photos up to the limit and "done" hands them
 * over. What happens with the picked photos is the {@link PhotoSelectCallback}'s business (by
 * default they go back to the opener as the activity result).
 */
public class PhotoSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the parcelable callback; the params travel under PhotoSelectParams.TAG
     * instead.
     */
    private static final String KEY_CALLBACK = "key_photo_select_callback";

    private PhotoSelectParams params;
    private PhotoSelectCallback callback;
    private final List<ImageEntity> photos = new ArrayList<>();
    /**
     * Picked photos in tap order, only filled when the limit is above one; contains and remove
     * rely on ImageEntity's equality.
     */
    private final ArrayList<ImageEntity> selected = new ArrayList<>();
    private PhotoGridAdapter adapter;
    private TextView doneButton;

    public static void start(Activity activity, int requestCode, PhotoSelectCallback callback, PhotoSelectParams params) {
        activity.startActivityForResult(intentFor(activity, callback, params), requestCode);
    }

    /** Like {@link #start}; the result goes to {@code fragment}'s onActivityResult. */
    public static void open(Fragment fragment, int requestCode, PhotoSelectCallback callback, PhotoSelectParams params) {
        fragment.startActivityForResult(intentFor(fragment.requireContext(), callback, params), requestCode);
    }

    /**
     * Shared by start and open so both entry points put the same two extras under the same keys.
     */
    private static Intent intentFor(android.content.Context context, PhotoSelectCallback callback, PhotoSelectParams params) {
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        intent.putExtra(KEY_CALLBACK, callback);
        intent.putExtra(PhotoSelectParams.TAG, params);
        return intent;
    }

    @Override
    protected boolean readIntentExtras(Bundle savedInstanceState) {
        // A missing params extra becomes a default PhotoSelectParams, so getMaxPhotoCount is
        // always callable below.
        params = getIntent().getParcelableExtra(PhotoSelectParams.TAG);
        if (params == null) {
            params = new PhotoSelectParams();
        }
        callback = getIntent().getParcelableExtra(KEY_CALLBACK);
        if (callback == null) {
            callback = new PhotoSelectCallback();
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_select;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        findViewById(R.id.photo_select_back).setOnClickListener(this);
        doneButton = findViewById(R.id.photo_select_done);
        doneButton.setOnClickListener(this);
        // The done button only appears in multi-pick mode; in single mode a tap already finishes
        // the pick.
        doneButton.setVisibility(params.getMaxPhotoCount() > 1 ? View.VISIBLE : View.GONE);
        RecyclerView grid = findViewById(R.id.photo_select_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new PhotoGridAdapter();
        grid.setAdapter(adapter);
        // Runs before loadData so the button starts disabled, with a count of zero against the
        // limit.
        updateDone();
        loadData();
    }

    @Override
    protected Object doInBackground(Object requestParam) {
        return MediaDbManager.getInstance().getSortedImages();
    }

    @Override
    protected void onDataLoaded(Object requestParam, Object result) {
        photos.clear();
        if (result != null) {
            // Unchecked cast of the list returned by doInBackground; a null result leaves the grid
            // empty.
            photos.addAll((List<ImageEntity>) result);
        }
        adapter.notifyDataSetChanged();
    }

    private void onPhotoClicked(ImageEntity photo) {
        // A limit of 0 or 1 both count as single pick: the tapped photo alone goes to the callback
        // and selected is never touched.
        if (params.getMaxPhotoCount() <= 1) {
            ArrayList<ImageEntity> one = new ArrayList<>();
            one.add(photo);
            callback.onPhotosSelected(this, one);
            return;
        }
        if (selected.contains(photo)) {
            selected.remove(photo);
        } else if (selected.size() < params.getMaxPhotoCount()) {
            selected.add(photo);
        }
        // The whole grid is rebound so every cell's dimming matches the new selection.
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        doneButton.setEnabled(!selected.isEmpty());
        doneButton.setText(getString(R.string.photo_select_done, selected.size(), params.getMaxPhotoCount()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.photo_select_back) {
            onBackPressed();
        } else if (id == R.id.photo_select_done && !selected.isEmpty()) {
            // A copy is passed so later toggles cannot change the list the callback received.
            callback.onPhotosSelected(this, new ArrayList<>(selected));
        }
    }

    /** Square thumbnails; a picked photo is dimmed. */
    private class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Cell height is a quarter of the grid width, e.g. 1080 px gives 270 px. Before layout
            // the parent width is 0, so the screen width is used instead.
            int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : getResources().getDisplayMetrics().widthPixels / 4;
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
            // The margin scales with the cell but never drops below 1 px: 270 / 80 gives 3 px,
            // while 60 / 80 gives 0 and is raised to 1.
            int margin = Math.max(1, size / 80);
            lp.setMargins(margin, margin, margin, margin);
            imageView.setLayoutParams(lp);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ImageEntity photo = photos.get(position);
            ImageView imageView = (ImageView) holder.itemView;
            ImageLoader.loadImage(PhotoSelectActivity.this, photo, imageView);
            imageView.setAlpha(selected.contains(photo) ? 0.45f : 1f);
            // Set on every bind, so a recycled view always reports the photo it currently shows.
            imageView.setOnClickListener(v -> onPhotoClicked(photo));
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
