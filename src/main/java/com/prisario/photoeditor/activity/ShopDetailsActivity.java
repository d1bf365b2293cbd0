/*
 * Shows one background group and downloads it on demand, returning the group name when it is
 * ready. The group arrives as a Serializable extra; without one the activity finishes at once. The
 * button's label comes from the downloading flag and FileDownloader's state for the group's folder
 * and URLs. A tap either uses an already downloaded group or starts one download on a new thread.
 * That thread reports back on the UI thread, ending in useGroup on success or an error message and
 * a reset button on failure.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Context;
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

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.ResourceBean;

import java.util.ArrayList;
import java.util.List;

import app.category.CategoryTitles;
import app.download.AppAssets;
import app.download.FileDownloader;
import image.ImageLoader;
import res.R;

/**
 * One background group of the material shop: its images in a grid and a button that downloads the
 * group into the background folder, then hands the group's name back to the opener
 * ({@link #KEY_GROUP_NAME}) so the editor opens that group.
 */
public class ShopDetailsActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_GROUP_NAME = "key_group_name";
    private static final String KEY_FROM = "key_from";
    private static final String KEY_GROUP = "key_group";

    private ResourceBean.GroupBean group;
    private TextView actionButton;
    /**
     * True from the start of download until its UI-thread callback; it disables the button and
     * blocks a second download.
     */
    private boolean downloading;

    public static void start(Activity activity, int from, ResourceBean.GroupBean group, int requestCode) {
        activity.startActivityForResult(intentFor(activity, from, group), requestCode);
    }

    /** Like {@link #start}; the result goes to {@code fragment}'s onActivityResult. */
    public static void open(Fragment fragment, int from, ResourceBean.GroupBean group, int requestCode) {
        fragment.startActivityForResult(intentFor(fragment.requireContext(), from, group), requestCode);
    }

    private static Intent intentFor(Context context, int from, ResourceBean.GroupBean group) {
        Intent intent = new Intent(context, ShopDetailsActivity.class);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_GROUP, group);
        return intent;
    }

    @Override
    protected boolean readIntentExtras(Bundle savedInstanceState) {
        group = (ResourceBean.GroupBean) getIntent().getSerializableExtra(KEY_GROUP);
        if (group == null) {
            finish();
            // Returns true right after finish(), since the screen has no group to show.
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_details;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        findViewById(R.id.shop_details_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.shop_details_title)).setText(CategoryTitles.getCategoryTitle(this, group.getGroup_name()));
        actionButton = findViewById(R.id.shop_details_use);
        actionButton.setOnClickListener(this);
        RecyclerView grid = findViewById(R.id.shop_details_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new ImageAdapter(group.getDataList()));
        // Called only after actionButton is assigned, since it reads that view.
        updateButton();
    }

    private String folder() {
        // Group files live in a folder named after the group under AppAssets.groupDir, e.g.
        // groupDir + "Summer".
        return AppAssets.groupDir + group.getGroup_name();
    }

    /**
     * Rebuilt on each call: one remote URL per data item, each prefixed with AppAssets.remoteBase.
     */
    private List<String> urls() {
        List<String> urls = new ArrayList<>();
        for (ResourceBean.GroupBean.DataListBean bean : group.getDataList()) {
            urls.add(AppAssets.remoteBase + bean.getUrl());
        }
        return urls;
    }

    private boolean isDownloaded() {
        // Asks FileDownloader afresh each time, so the label and the click both follow files
        // already on disk.
        return FileDownloader.getDownloadState(group.getGroup_name(), folder(), urls()) == FileDownloader.STATE_DONE;
    }

    private void updateButton() {
        if (downloading) {
            actionButton.setText(R.string.shop_downloading);
            actionButton.setEnabled(false);
        } else {
            actionButton.setText(isDownloaded() ? R.string.shop_use : R.string.shop_download);
            actionButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shop_details_back) {
            onBackPressed();
        } else if (id == R.id.shop_details_use) {
            // A downloaded group is used at once; otherwise a click during a download is ignored.
            if (isDownloaded()) {
                useGroup();
            } else if (!downloading) {
                download();
            }
        }
    }

    private void download() {
        downloading = true;
        updateButton();
        final String name = group.getGroup_name();
        final String folder = folder();
        // Name, folder and URLs are read on the UI thread before the worker starts, so the worker
        // never touches the activity's fields.
        final List<String> urls = urls();
        new Thread(() -> {
            // Creates the group folder and any missing parents before files are written into it.
            new java.io.File(folder).mkdirs();
            final boolean ok = FileDownloader.downloadGroup(name, folder, urls, null);
            runOnUiThread(() -> {
                // Cleared before the lifecycle check, so the flag is reset even when the screen is
                // closing.
                downloading = false;
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (ok) {
                    useGroup();
                } else {
                    FileDownloader.showDownloadError(this);
                    // After a failure the button offers the download again.
                    updateButton();
                }
            });
        }, "shop-download").start();
    }

    private void useGroup() {
        Intent data = new Intent();
        data.putExtra(KEY_GROUP_NAME, group.getGroup_name());
        setResult(RESULT_OK, data);
        finish();
    }

    /** The group's images from the material server. */
    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The group's own data list, held without copying.
         */
        private final List<ResourceBean.GroupBean.DataListBean> items;

        ImageAdapter(List<ResourceBean.GroupBean.DataListBean> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Cells are a third of the screen width tall, e.g. 1080 px gives 360 px, to match the
            // three columns.
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageLoader.loadUrl(ShopDetailsActivity.this, AppAssets.remoteBase + items.get(position).getUrl(),
                    (ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
