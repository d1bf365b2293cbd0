package dialog;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;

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
import event.FrameSelectedEvent;
import helper.FrameHelper;
import image.ImageLoader;
import util.MainThreadScheduler;
import util.NetworkUtil;
import util.ToastUtil;

/**
 * Every frame of one type in a grid, the selected one outlined. Tapping a frame that is ready
 * chooses it (a {@link FrameSelectedEvent} the frame screens apply) and closes the list; tapping
 * one not downloaded downloads it, and it is chosen once it arrived and was unpacked, unless
 * another frame was tapped meanwhile.
 */
public class FrameListDialog extends BaseDialog {
    private final AppCompatActivity activity;
    private final List<FrameBean.Frame> frames = new ArrayList<>();
    private final Drawable selectedForeground;
    private FrameBean.Frame selectedFrame;
    private FrameBean.Type type;
    private TextView titleView;
    private FrameGridAdapter adapter;

    public FrameListDialog(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
        selectedForeground = ContextCompat.getDrawable(activity, R.drawable.z4);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_frame_list, null);
        titleView = view.findViewById(R.id.frame_list_title);
        view.findViewById(R.id.frame_list_close).setOnClickListener(v -> dismiss());
        RecyclerView grid = view.findViewById(R.id.frame_list_grid);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new FrameGridAdapter();
        grid.setAdapter(adapter);
        bindTitle();
        return view;
    }

    @Override
    protected int getPreferredHeight() {
        return 48;
    }

    /** Shows the frames of {@code type}, {@code selected} outlined (null: none). */
    public void showFrames(FrameBean.Frame selected, FrameBean.Type type, List frames) {
        this.selectedFrame = selected;
        this.type = type;
        this.frames.clear();
        if (frames != null) {
            for (Object frame : frames) {
                this.frames.add((FrameBean.Frame) frame);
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

    private void choose(FrameBean.Frame frame) {
        selectedFrame = frame;
        PendingDownloads.getInstance().clear();
        EventBus.getInstance().post(new FrameSelectedEvent(frame));
        dismiss();
    }

    private class FrameGridAdapter extends RecyclerView.Adapter<FrameHolder> {
        @Override
        public int getItemCount() {
            return frames.size();
        }

        @NonNull
        @Override
        public FrameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FrameHolder(LayoutInflater.from(activity).inflate(R.layout.l2, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FrameHolder holder, int position) {
            holder.bind(frames.get(position));
        }
    }

    private class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private final ImageView imageView;
        private final DownloadProgressView progressView;
        private FrameBean.Frame frame;

        FrameHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.S7);
            progressView = itemView.findViewById(R.id.n4);
            itemView.setOnClickListener(this);
        }

        void bind(FrameBean.Frame frame) {
            this.frame = frame;
            ImageLoader.loadUrl(activity, AppAssets.BASE_URL + frame.getPreview(), imageView);
            if (itemView instanceof FrameLayout) {
                ((FrameLayout) itemView).setForeground(frame.equals(selectedFrame) ? selectedForeground : null);
            }
            if (FrameHelper.isLocal(frame)) {
                progressView.setVisibility(View.GONE);
            } else {
                Analytics.addListener(frame.getDownloadPath(), this);
                int status = DownloadHelper.getStatus(frame.getDownloadPath(), frame.getSavePath());
                progressView.setState(status);
                progressView.setVisibility(status == DownloadHelper.STATE_DONE ? View.GONE : View.VISIBLE);
            }
        }

        private boolean isMine(String path) {
            return frame != null && path != null && path.equals(frame.getDownloadPath());
        }

        @Override
        public void onClick(View v) {
            if (frame == null) {
                return;
            }
            if (FrameHelper.isLocal(frame)) {
                choose(frame);
                return;
            }
            int status = DownloadHelper.getStatus(frame.getDownloadPath(), frame.getSavePath());
            if (status == DownloadHelper.STATE_QUEUED || status == DownloadHelper.STATE_DOWNLOADING) {
                return;
            }
            if (status == DownloadHelper.STATE_NONE) {
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    ToastUtil.show(activity, R.string.a9, 500);
                    return;
                }
                progressView.setVisibility(View.VISIBLE);
                progressView.setState(DownloadHelper.STATE_QUEUED);
                DownloadHelper.download(frame.getDownloadPath(), frame.getSavePath(), true, this);
                return;
            }
            if (UnzipHelper.ensureUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                choose(frame);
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
            final FrameBean.Frame downloaded = frame;
            UnzipHelper.unzipAsync(downloaded.getSavePath(), downloaded.getUnzipPath(), new UnzipHelper.Callback() {
                @Override
                public void onComplete() {
                    MainThreadScheduler.getInstance().post(() -> {
                        if (isShowing() && PendingDownloads.getInstance().contains(path)) {
                            choose(downloaded);
                        }
                    });
                }
            });
        }
    }
}
