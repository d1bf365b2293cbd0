/*
 * Works on two levels. The outer adapter makes one RecyclerView page per group, each with its own
 * FontListAdapter, and FontHolder rows drive the downloads. A row's state is recomputed from
 * DownloadHelper.getStatus for its URL and target path instead of being stored, so rebinding a row
 * shows the current state. Rows register with Analytics on bind and filter callbacks by URL, so a
 * holder rebound to another font ignores events for the font it showed before.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntityGroup;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.download.AppAssets;
import app.res.R;
import download.DownloadHelper;
import downloader.Analytics;
import downloader.DownloadListener;
import image.ImageLoader;
import storage.StoragePaths;
import util.NetworkUtil;
import util.ToastUtil;

/**
 * Pages of the font shop, one per font group: each page lists the group's fonts with their
 * preview and download state. Tapping a font that is not downloaded downloads its file from the
 * material server into the app's "font" folder ({@link #getFontPath}).
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.PageHolder> {

    private final BaseActivity activity;
    private final List<FontEntityGroup> groups = new ArrayList<>();

    public FontAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Elements are cast one by one, so a non-FontEntityGroup element throws ClassCastException at
     * that point, after the earlier elements were copied.
     */
    public void setGroups(List groups) {
        this.groups.clear();
        if (groups != null) {
            for (Object group : groups) {
                this.groups.add((FontEntityGroup) group);
            }
        }
        notifyDataSetChanged();
    }

    public FontEntityGroup getGroup(int position) {
        return groups.get(position);
    }

    /** Where a font's file is saved. */
    public static String getFontPath(FontEntityGroup.FontEntity font) {
        // The name is the last segment of the download path: "a/b.ttf" gives "b.ttf", and a path
        // without '/' is used whole. A null download, or one ending in '/', falls back to the
        // font's name plus ".ttf".
        String download = font.getDownload() == null ? "" : font.getDownload();
        String name = download.substring(download.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            name = font.getName() + ".ttf";
        }
        // The status check and the download target both use this path, so they agree only if both
        // go through this method.
        return StoragePaths.getRootPath() + "font" + File.separator + name;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView list = new RecyclerView(parent.getContext());
        // Each page fills the pager cell.
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        return new PageHolder(list);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        // A reused page switches groups through setFonts alone; its inner adapter is kept.
        holder.adapter.setFonts(groups.get(position).getFonts());
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final FontListAdapter adapter;

        PageHolder(RecyclerView list) {
            super(list);
            adapter = new FontListAdapter();
            list.setAdapter(adapter);
        }
    }

    static class FontListAdapter extends RecyclerView.Adapter<FontHolder> {
        private List<FontEntityGroup.FontEntity> fonts = new ArrayList<>();

        void setFonts(List<FontEntityGroup.FontEntity> fonts) {
            // Keeps the group's own list rather than a copy; null becomes an empty list.
            this.fonts = fonts == null ? new ArrayList<>() : fonts;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }

        @NonNull
        @Override
        public FontHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FontHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FontHolder holder, int position) {
            holder.bind(fonts.get(position));
        }
    }

    static class FontHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private final ImageView preview;
        private final TextView name;
        private final DownloadProgressView progressView;
        private FontEntityGroup.FontEntity font;

        FontHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.font_preview);
            name = itemView.findViewById(R.id.font_name);
            progressView = itemView.findViewById(R.id.font_progress);
            itemView.setOnClickListener(this);
        }

        private String url() {
            // The base URL joined directly to the download path. It is also the key for status
            // lookups and for filtering callbacks.
            return AppAssets.BASE_URL + font.getDownload();
        }

        void bind(FontEntityGroup.FontEntity font) {
            this.font = font;
            name.setText(font.getName());
            ImageLoader.loadUrl(itemView.getContext(), AppAssets.BASE_URL + font.getPreview(), preview);
            // Registers for this font's URL on every bind.
            Analytics.addListener(url(), this);
            updateState();
        }

        void updateState() {
            int state = DownloadHelper.getStatus(url(), getFontPath(font));
            progressView.setState(state);
            // The progress view is hidden once the font is downloaded and shown in every other
            // state.
            progressView.setVisibility(state == DownloadHelper.STATE_DONE ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (font == null) {
                return;
            }
            int state = DownloadHelper.getStatus(url(), getFontPath(font));
            // Only a font with no download state starts one; taps on queued, running or finished
            // fonts are ignored.
            if (state != DownloadHelper.STATE_NONE) {
                return;
            }
            if (!NetworkUtil.isNetworkAvailable(v.getContext())) {
                ToastUtil.show(v.getContext(), R.string.no_network);
                return;
            }
            // Shows the queued state at once, before DownloadHelper reports a start.
            progressView.setState(DownloadHelper.STATE_QUEUED);
            DownloadHelper.download(url(), getFontPath(font), false, this);
        }

        @Override
        public void onDownloadStart(String path) {
            if (font != null && url().equals(path)) {
                progressView.setState(DownloadHelper.STATE_DOWNLOADING);
                progressView.setProgress(0f);
            }
        }

        @Override
        public void onDownloadProgress(String path, long current, long total) {
            if (font != null && url().equals(path)) {
                progressView.setState(DownloadHelper.STATE_DOWNLOADING);
                // Fraction from 0 to 1: 512 of 2048 bytes gives 0.25. An unknown total of 0 or
                // less shows 0.
                progressView.setProgress(total > 0 ? (float) current / total : 0f);
            }
        }

        @Override
        public void onDownloadEnd(String path, int result) {
            if (font != null && url().equals(path)) {
                if (result == DownloadHelper.RESULT_FAILED) {
                    ToastUtil.show(itemView.getContext(), R.string.download_failed);
                }
                // The state is re-read from DownloadHelper after both success and failure.
                updateState();
            }
        }
    }
}
