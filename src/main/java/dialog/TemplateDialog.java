package dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.base.BaseDialog;
import app.category.CategoryTitles;
import app.download.AppAssets;
import app.res.R;
import core.UnzipHelper;
import download.DownloadHelper;
import download.PendingDownloads;
import downloader.Analytics;
import downloader.DownloadListener;
import event.EventBus;
import event.TemplateSelectedEvent;
import image.ImageLoader;
import storage.StoragePaths;
import util.NetworkUtil;
import util.ToastUtil;

/**
 * The templates of one category in a grid. A template is downloaded from the material server
 * (its archive, unpacked into the app's "template" folder) when tapped; a template that is ready
 * is chosen: a {@link TemplateSelectedEvent} is posted and the list closes.
 */
public class TemplateDialog extends BaseDialog {
    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<TemplateBean.Template> templates = new ArrayList<>();
    private TemplateBean.Type type;
    private TextView titleView;
    private TemplateAdapter adapter;

    public TemplateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_template, null);
        titleView = view.findViewById(R.id.template_title);
        view.findViewById(R.id.template_close).setOnClickListener(v -> dismiss());
        RecyclerView grid = view.findViewById(R.id.template_grid);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new TemplateAdapter();
        grid.setAdapter(adapter);
        bindTitle();
        return view;
    }

    @Override
    protected int getPreferredHeight() {
        return 48;
    }

    /** Shows {@code templates}, the templates of the category {@code type}. */
    public void show(TemplateBean.Type type, List templates) {
        this.type = type;
        this.templates.clear();
        if (templates != null) {
            for (Object template : templates) {
                this.templates.add((TemplateBean.Template) template);
            }
        }
        bindTitle();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        show();
    }

    private void bindTitle() {
        if (titleView != null && type != null) {
            titleView.setText(CategoryTitles.getCategoryTitle(activity, type.getType()));
        }
    }

    static String downloadUrl(TemplateBean.Template template) {
        return AppAssets.BASE_URL + template.getDownload();
    }

    static String savePath(TemplateBean.Template template) {
        return StoragePaths.getRootPath() + "template" + File.separator + template.getName() + ".zip";
    }

    /** The folder a downloaded template is unpacked into. */
    public static String unzipPath(TemplateBean.Template template) {
        return StoragePaths.getRootPath() + "template" + File.separator + template.getName() + File.separator;
    }

    /** The template's picture in its folder, named after it as a frame's is. */
    public static String imagePath(TemplateBean.Template template) {
        return unzipPath(template) + template.getName() + ".png";
    }

    private void choose(TemplateBean.Template template) {
        PendingDownloads.getInstance().clear();
        EventBus.getInstance().post(new TemplateSelectedEvent(template));
        dismiss();
    }

    private class TemplateAdapter extends RecyclerView.Adapter<TemplateHolder> {
        @Override
        public int getItemCount() {
            return templates.size();
        }

        @NonNull
        @Override
        public TemplateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TemplateHolder(LayoutInflater.from(activity).inflate(R.layout.item_template, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TemplateHolder holder, int position) {
            holder.bind(templates.get(position));
        }
    }

    private class TemplateHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private final ImageView preview;
        private final DownloadProgressView progressView;
        private TemplateBean.Template template;

        TemplateHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.template_preview);
            progressView = itemView.findViewById(R.id.template_progress);
            itemView.setOnClickListener(this);
        }

        void bind(TemplateBean.Template template) {
            this.template = template;
            ImageLoader.loadUrl(activity, AppAssets.BASE_URL + template.getPreview(), preview);
            Analytics.addListener(downloadUrl(template), this);
            int status = DownloadHelper.getStatus(downloadUrl(template), savePath(template));
            progressView.setState(status);
            progressView.setVisibility(status == DownloadHelper.STATE_DONE ? View.GONE : View.VISIBLE);
        }

        private boolean isMine(String path) {
            return template != null && path != null && path.equals(downloadUrl(template));
        }

        @Override
        public void onClick(View v) {
            if (template == null) {
                return;
            }
            int status = DownloadHelper.getStatus(downloadUrl(template), savePath(template));
            if (status == DownloadHelper.STATE_QUEUED || status == DownloadHelper.STATE_DOWNLOADING) {
                return;
            }
            if (status == DownloadHelper.STATE_NONE) {
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    ToastUtil.show(activity, R.string.no_network);
                    return;
                }
                progressView.setVisibility(View.VISIBLE);
                progressView.setState(DownloadHelper.STATE_QUEUED);
                DownloadHelper.download(downloadUrl(template), savePath(template), true, this);
                return;
            }
            if (UnzipHelper.ensureUnzipped(savePath(template), unzipPath(template))) {
                choose(template);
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
            final TemplateBean.Template done = template;
            UnzipHelper.unzipAsync(savePath(done), unzipPath(done), () -> mainHandler.post(() -> {
                if (isShowing() && PendingDownloads.getInstance().contains(path)) {
                    choose(done);
                }
            }));
        }
    }
}
