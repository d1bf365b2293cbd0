package dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.MaterialCatalog;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseDialog;
import app.category.CategoryTitles;
import app.download.AppAssets;
import core.UnzipHelper;
import download.DownloadHelper;
import download.PendingDownloads;
import downloader.Analytics;
import downloader.DownloadListener;
import event.EventBus;
import image.ImageLoader;
import util.MainThreadScheduler;
import util.NetworkUtil;
import util.ToastUtil;

/**
 * The materials of one category in a grid under the category's title. Tapping one that is ready
 * chooses it (the event {@link #choose} returns is posted) and closes the list; tapping one not
 * downloaded downloads it, and it is chosen once it arrived and was unpacked, unless another was
 * tapped meanwhile.
 */
public abstract class MaterialListDialog<T extends MaterialCatalog.Material> extends BaseDialog {
    private final Activity activity;
    private final List<T> items = new ArrayList<>();
    private final View content;
    private final TextView titleView;
    private final Adapter adapter = new Adapter();
    private final int itemLayout;
    private final int previewId;
    private final int progressId;
    private final int noNetworkText;

    /**
     * {@code layout} holds the title, close button and grid; {@code itemLayout} a grid cell with its
     * preview and progress views. {@code noNetworkText} is shown when a download cannot start.
     */
    protected MaterialListDialog(Activity activity, int layout, int titleId, int closeId, int gridId,
                                 int itemLayout, int previewId, int progressId, int noNetworkText) {
        super(activity);
        this.activity = activity;
        this.itemLayout = itemLayout;
        this.previewId = previewId;
        this.progressId = progressId;
        this.noNetworkText = noNetworkText;
        content = LayoutInflater.from(activity).inflate(layout, null);
        titleView = content.findViewById(titleId);
        content.findViewById(closeId).setOnClickListener(v -> dismiss());
        RecyclerView grid = content.findViewById(gridId);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.setAdapter(adapter);
    }

    /** Shows {@code items} (of type T), the materials of the category {@code type}. */
    protected void showItems(MaterialCatalog.Type type, List items) {
        this.items.clear();
        if (items != null) {
            for (Object item : items) {
                this.items.add((T) item);
            }
        }
        if (type != null) {
            titleView.setText(CategoryTitles.getCategoryTitle(activity, type.getType()));
        }
        adapter.notifyDataSetChanged();
        show();
    }

    @Override
    protected View createContentView() {
        return content;
    }

    /** True when {@code item} needs no download. */
    protected boolean isLocal(T item) {
        return false;
    }

    /** Marks {@code item} in its cell {@code itemView}, as a subclass needs. */
    protected void onBind(View itemView, T item) {
    }

    /** Takes {@code item} as chosen and returns the event that tells the screens. */
    protected abstract Object choose(T item);

    private void select(T item) {
        Object event = choose(item);
        PendingDownloads.getInstance().clear();
        EventBus.getInstance().post(event);
        dismiss();
    }

    @Override
    protected int getPreferredHeight() {
        return 48;
    }

    /** The grid's cells, one a material. */
    private class Adapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(activity).inflate(itemLayout, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.bind(items.get(position));
        }
    }

    /** A cell: the material's preview, and its download progress until it is ready. */
    private class Holder extends RecyclerView.ViewHolder implements DownloadListener {
        private final ImageView preview;
        private final DownloadProgressView progressView;
        private T item;

        Holder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(previewId);
            progressView = itemView.findViewById(progressId);
            itemView.setOnClickListener(v -> tap());
        }

        void bind(T item) {
            this.item = item;
            ImageLoader.loadUrl(activity, AppAssets.BASE_URL + item.getPreview(), preview);
            onBind(itemView, item);
            if (isLocal(item)) {
                progressView.setVisibility(View.GONE);
            } else {
                Analytics.addListener(item.getDownloadPath(), this);
                int status = DownloadHelper.getStatus(item.getDownloadPath(), item.getSavePath());
                progressView.setState(status);
                progressView.setVisibility(status == DownloadHelper.STATE_DONE ? View.GONE : View.VISIBLE);
            }
        }

        private boolean isMine(String path) {
            return item != null && path != null && path.equals(item.getDownloadPath());
        }

        /** Chooses the material when it is ready, else starts its download. */
        private void tap() {
            if (item == null) {
                return;
            }
            if (isLocal(item)) {
                select(item);
                return;
            }
            int status = DownloadHelper.getStatus(item.getDownloadPath(), item.getSavePath());
            if (status == DownloadHelper.STATE_QUEUED || status == DownloadHelper.STATE_DOWNLOADING) {
                return;
            }
            if (status == DownloadHelper.STATE_NONE) {
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    ToastUtil.show(activity, noNetworkText);
                    return;
                }
                progressView.setVisibility(View.VISIBLE);
                progressView.setState(DownloadHelper.STATE_QUEUED);
                DownloadHelper.download(item.getDownloadPath(), item.getSavePath(), true, this);
                return;
            }
            if (UnzipHelper.ensureUnzipped(item.getSavePath(), item.getUnzipPath())) {
                select(item);
            }
        }

        @Override
        public void onDownloadStart(String path) {
            if (isMine(path)) {
                progressView.setState(DownloadHelper.STATE_DOWNLOADING);
                progressView.setProgress(0f);
            }
        }

        @Override
        public void onDownloadProgress(String path, long current, long total) {
            if (isMine(path)) {
                progressView.setState(DownloadHelper.STATE_DOWNLOADING);
                progressView.setProgress(total > 0 ? (float) current / total : 0f);
            }
        }

        @Override
        public void onDownloadEnd(final String path, int result) {
            if (!isMine(path)) {
                return;
            }
            if (result != DownloadHelper.RESULT_SUCCESS) {
                progressView.setState(DownloadHelper.STATE_NONE);
                if (result == DownloadHelper.RESULT_FAILED) {
                    DownloadHelper.notifyDownloadFailed(activity);
                }
                return;
            }
            progressView.setState(DownloadHelper.STATE_DONE);
            progressView.setVisibility(View.GONE);
            final T done = item;
            UnzipHelper.unzipAsync(done.getSavePath(), done.getUnzipPath(), () -> MainThreadScheduler.getInstance().post(() -> {
                if (isShowing() && PendingDownloads.getInstance().contains(path)) {
                    select(done);
                }
            }));
        }
    }
}
