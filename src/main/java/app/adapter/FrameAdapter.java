/*
 * Shows frame categories as a vertical list in which each category takes a title row followed by a
 * horizontal row of frame thumbnails, all read from the shared frameBean set through setFrameBean.
 * Each frame row owns a nested FrameListAdapter whose FrameHolder items draw a preview, download
 * progress and a selection overlay. The selected frame is never stored here: it is always read
 * back from FrameListener. Tapping a remote frame first runs it through download and unzip before
 * it reaches onFrameSelected. Tapping a title opens one shared FrameListDialog for that category.
 */
package app.adapter;

import android.app.Activity;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import app.category.CategoryTitles;
import image.ImageLoader;
import app.res.R;
import app.core.AppConfig;
import core.FileUtil;
import core.ListUtil;
import core.UnzipHelper;
import decoration.LinearSpaceDecoration;
import dialog.FrameDownloadDialog;
import dialog.FrameListDialog;
import app.download.AppAssets;
import download.DownloadHelper;
import download.PendingDownloads;
import downloader.Analytics;
import downloader.DownloadListener;
import helper.FrameHelper;
import util.DensityUtil;
import util.MainThreadScheduler;
import util.NetworkUtil;
import util.ToastUtil;

import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter
{

    /**
     * Used as context for inflation, drawables, toasts, dialogs and network checks in every
     * holder, including the nested ones.
     */
    private AppCompatActivity activity;

    private FrameBean frameBean;

    private FrameListener listener;

    /**
     * Created on the first title tap and then reused for every later title tap.
     */
    private FrameListDialog dialog;

    /**
     * One drawable instance shared as the foreground overlay of whichever item matches the
     * listener's selected frame, in every row.
     */
    private Drawable selectedForeground;

    /**
     * Holds only the most recently shown download dialog; a new tap replaces the reference.
     */
    private FrameDownloadDialog progressDialog;

    public FrameAdapter(AppCompatActivity activity, FrameListener listener)
    {
        this.activity = activity;
        this.listener = listener;
        this.selectedForeground = ContextCompat.getDrawable(activity, R.drawable.z4);
    }

    // Each type takes two rows: its title and a horizontal list of its frames.
    @Override
    public int getItemCount()
    {
        // With 3 types this returns 6: rows 0, 2 and 4 are titles, and rows 1, 3 and 5 are frame
        // rows. Integer position / 2 maps both rows of a pair to the same type index.
        return frameBean == null ? 0 : frameBean.getTypes().size() * 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // onCreateViewHolder and both onBindViewHolder overloads cast holders based on this
        // even/odd split, so the three must change together.
        return position % 2 == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {

        if (getItemViewType(position) == 0)
        {

            ((TypeHolder) holder).bind(position);

        }
        else
        {

            ((FrameRowHolder) holder).bind(position);

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {

        if (viewType == 0)
        {

            return new TypeHolder(LayoutInflater.from(activity).inflate(R.layout.n2, parent, false));

        }
        else
        {

            return new FrameRowHolder(LayoutInflater.from(activity).inflate(R.layout.m2, parent, false));

        }

    }

    public void refresh()
    {
        // The "check" payload sends rows to the payload overload below, which redraws selection
        // and download state without reloading lists or previews.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setFrameBean(FrameBean frameBean)
    {
        this.frameBean = frameBean;
        // A full rebind is needed because both the row count and every row's frame list can
        // change.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads)
    {

        // With no payload, super's three-argument version falls through to the two-argument
        // onBindViewHolder, which does a full bind.
        if (payloads.isEmpty())
        {

            super.onBindViewHolder(holder, position, payloads);

        }
        else
        {

            // Title rows have nothing that depends on selection, so a payload is ignored for them.
            if (getItemViewType(position) == 1)
            {

                ((FrameRowHolder) holder).refreshSelection();

            }

        }

    }

    private class FrameRowHolder extends RecyclerView.ViewHolder
    {

        private RecyclerView recyclerView;

        private FrameListAdapter adapter;

        private FrameBean.Type frameType;

        public FrameRowHolder(View itemView)
        {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.Vc);
            int space = DensityUtil.dp2px(activity, 8.0f);
            recyclerView.addItemDecoration(new LinearSpaceDecoration(space, true, false, space, space));
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            // Each row holder keeps its own inner adapter for its whole life and only swaps the
            // frame list on rebind.
            adapter = new FrameListAdapter(activity);
            recyclerView.setAdapter(adapter);
        }

        public void bind(int position)
        {

            frameType = (FrameBean.Type) frameBean.getTypes().get(position / 2);

            // Only position 1 (the first type's row) is asked to show the extra "no frame" item.
            // For example, position 3 maps to type index 1 and shows no extra item.
            adapter.setFrames(FrameHelper.getFrames(frameBean, frameType.getType()), position == 1);

        }

        public void refreshSelection()
        {
            adapter.refresh();
        }

    }

    private class FrameListAdapter extends RecyclerView.Adapter
    {

        private LayoutInflater inflater;

        private List frames;

        private boolean showAddItem;

        public FrameListAdapter(Activity activity)
        {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount()
        {
            // The extra item is counted only when config does not hide it and showAddItem is set.
            // For example, 5 frames give 6 items in the first row and 5 in any other row.
            return AppConfig.getInstance().getEditorConfig().isNoneItemHidden() || !showAddItem ? ListUtil.size(frames) : ListUtil.size(frames) + 1;
        }

        public void refresh()
        {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {

            bindFrame((FrameHolder) holder, position);

        }

        public void bindFrame(FrameHolder holder, int position)
        {

            FrameBean.Frame frame;

            // This condition must match getItemCount. Otherwise the offset of one would shift
            // every frame, and the last position would index past the list.
            if (AppConfig.getInstance().getEditorConfig().isNoneItemHidden() || !showAddItem)
            {

                frame = (FrameBean.Frame) frames.get(position);

            }
            else
            {

                // The extra first item stands for "no frame".
                frame = position == 0 ? null : (FrameBean.Frame) frames.get(position - 1);

            }

            holder.bind(frame);

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads)
        {

            bindFramePayload((FrameHolder) holder, position, payloads);

        }

        public void bindFramePayload(FrameHolder holder, int position, List payloads)
        {

            // Same split as the outer adapter: a full bind with no payload, and a state-only
            // update for "check".
            if (payloads.isEmpty())
            {

                super.onBindViewHolder(holder, position, payloads);

            }
            else
            {

                holder.updateState();

            }

        }

        @NonNull
        @Override
        public FrameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {

            return new FrameHolder(inflater.inflate(R.layout.l2, parent, false));

        }

        public void setFrames(List frames, boolean showAddItem)
        {
            this.frames = frames;
            this.showAddItem = showAddItem;
            notifyDataSetChanged();
        }

    }

    /**
     * Acts as its own download listener for its bound frame. Holders are recycled, so each
     * callback first checks that the path still belongs to the current frame.
     */
    private class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener
    {

        private FrameBean.Frame frame;

        private DownloadProgressView progressView;

        private ImageView imageView;

        public FrameHolder(View itemView)
        {
            super(itemView);
            imageView = itemView.findViewById(R.id.S7);
            progressView = itemView.findViewById(R.id.n4);
            itemView.setOnClickListener(this);
        }

        public void bind(FrameBean.Frame frame)
        {

            // A null frame is the "no frame" item.
            this.frame = frame;

            if (frame == null)
            {

                itemView.setBackground(ContextCompat.getDrawable(activity, R.drawable.y4));
                imageView.setColorFilter(ContextCompat.getColor(activity, R.color.q));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(activity, imageView);
                imageView.setImageResource(R.drawable.J6);

            }
            else
            {

                // Clears the background and tint that the null branch may have left on a recycled
                // view.
                itemView.setBackground(null);
                imageView.setColorFilter(null);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.loadUrl(activity, AppAssets.BASE_URL + frame.getPreview(), imageView);

                if (!FrameHelper.isLocal(frame))
                {

                    int status = DownloadHelper.getStatus(frame.getDownloadPath(), frame.getSavePath());

                    // Downloaded but not unzipped yet.
                    if (status == 3 && !FileUtil.exists(frame.getUnzipPath()))
                    {

                        UnzipHelper.unzip(frame.getSavePath(), frame.getUnzipPath());

                    }

                }

            }

            // Both branches end here, so a full bind and a "check" refresh leave the item in the
            // same visible state.
            updateState();

        }

        public void updateState()
        {

            if (frame == null)
            {

                // The "no frame" item is highlighted exactly when the listener reports that no
                // frame is selected.
                progressView.setVisibility(View.GONE);
                ((FrameLayout) itemView).setForeground(listener.getSelectedFrame() != null ? null : selectedForeground);

            }
            else
            {

                if (FrameHelper.isLocal(frame))
                {

                    progressView.setVisibility(View.GONE);

                }
                else
                {

                    int status = DownloadHelper.getStatus(frame.getDownloadPath(), frame.getSavePath());

                    // The progress view takes the raw status. It is hidden only when the status is
                    // 3.
                    progressView.setState(status);

                    // Registers this holder for callbacks on the frame's download path on each
                    // update, so an in-flight download keeps reporting to whichever holder shows
                    // it now.
                    Analytics.addListener(frame.getDownloadPath(), this);

                    progressView.setVisibility(status != 3 ? View.VISIBLE
                            : View.GONE);

                }

                ((FrameLayout) itemView).setForeground(frame.equals(listener.getSelectedFrame()) ? selectedForeground : null);

            }

        }

        @Override
        public void onClick(View v)
        {

            // Null and local frames go straight to onFrameSelected. A remote frame with status 1
            // or 2 ignores the tap. Status 0 starts a download and returns. Any other status
            // selects the frame only if ensureUnzipped returns true.
            if (frame != null)
            {

                if (!FrameHelper.isLocal(frame))
                {

                    int status = DownloadHelper.getStatus(frame.getDownloadPath(), frame.getSavePath());

                    if (status == 1 || status == 2)
                    {

                        return;

                    }
                    else if (status == 0)
                    {

                        // Without a network, the tap shows a toast and nothing starts.
                        if (!NetworkUtil.isNetworkAvailable(activity))
                        {

                            ToastUtil.show(activity, R.string.a9, 500);

                            return;

                        }

                        if (AppConfig.showDownloadDialog)
                        {

                            progressDialog = FrameDownloadDialog.newInstance(frame);
                            progressDialog.show(activity.getSupportFragmentManager(), progressDialog.getTag());

                        }
                        // Sets state 1 at once, so the item reacts before the first download
                        // callback arrives.
                        progressView.setState(1);
                        // The frame is not selected here. Selection can only follow later from
                        // onDownloadEnd once the archive is unzipped.
                        DownloadHelper.download(frame.getDownloadPath(), frame.getSavePath(), true, this);

                        return;

                    }
                    else if (!UnzipHelper.ensureUnzipped(frame.getSavePath(), frame.getUnzipPath()))
                    {

                        return;

                    }

                }

            }

            // Reached for the "no frame" item, local frames, and remote frames that are already
            // unpacked.
            listener.onFrameSelected(frame);

        }

        @Override
        public void onDownloadEnd(final String path, int result)
        {

            // Ignores callbacks for any other path, since this holder may have been rebound after
            // the download began.
            if (frame == null || frame.getDownloadPath() == null) return;

            if (!frame.getDownloadPath().equals(path)) return;

            // Result 2 resets the item and reports the failure. Result 0 marks it as state 3 and
            // unzips. Any other result resets it without a message.
            if (result == 2)
            {

                progressView.setState(0);

                DownloadHelper.notifyDownloadFailed(activity);

            }

            else if (result == 0)
            {

                progressView.setState(3);

                // Keeps the frame as it was when the download ended, because recycling can change
                // the holder's frame field before the unzip finishes.
                final FrameBean.Frame downloaded = frame;

                UnzipHelper.unzipAsync(frame.getSavePath(), frame.getUnzipPath(), new UnzipHelper.Callback()
                {

                    @Override
                    public void onComplete()
                    {

                        // Auto-selects only in a BaseEditorActivity and only when PendingDownloads
                        // contains this path. The call is posted through MainThreadScheduler
                        // rather than made directly.
                        if (activity instanceof BaseEditorActivity && PendingDownloads.getInstance().contains(path))
                            MainThreadScheduler.getInstance().post(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    listener.onFrameSelected(downloaded);
                                }

                            });

                    }

                });

            }

            else
            {

                progressView.setState(0);

            }

        }

        @Override
        public void onDownloadProgress(String path, long current, long total)
        {

            if (frame == null || frame.getDownloadPath() == null) return;

            if (!frame.getDownloadPath().equals(path)) return;

            progressView.setState(2);
            // Progress is a fraction, not a percent. For example, 512 of 2048 bytes gives 0.25.
            progressView.setProgress((float) current / total);

        }

        @Override
        public void onDownloadStart(String path)
        {

            if (frame == null || frame.getDownloadPath() == null) return;

            if (!frame.getDownloadPath().equals(path)) return;

            // A new start shows the progress state with an empty bar.
            progressView.setState(2);
            progressView.setProgress(0);

        }

    }

    private class TypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        private TextView title;

        private FrameBean.Type type;

        public TypeHolder(View itemView)
        {
            super(itemView);
            title = itemView.findViewById(R.id.rj);
            itemView.setOnClickListener(this);
        }

        public void bind(int position)
        {

            // Uses the same position / 2 mapping as FrameRowHolder, so a title and the row below
            // it share one type.
            type = (FrameBean.Type) frameBean.getTypes().get(position / 2);

            title.setText(CategoryTitles.getCategoryTitle(activity, type.getType()));

        }

        @Override
        public void onClick(View v)
        {

            if (dialog == null)
            {

                dialog = new FrameListDialog(activity);

            }

            // While the dialog is open, further taps are ignored rather than re-showing it.
            if (!dialog.isShowing())
            {

                // Passes the listener's current selection so the dialog can mark it, along with
                // this type's full frame list.
                dialog
                        .showFrames(listener.getSelectedFrame(), type, FrameHelper.getFrames(frameBean, type.getType()));

            }

        }

    }

    /**
     * Owns the selection. Since the adapter only reads it during bind and "check" refresh,
     * highlights change only after refresh() or a rebind.
     */
    public interface FrameListener
    {

        FrameBean.Frame getSelectedFrame();

        void onFrameSelected(FrameBean.Frame frame);

    }

}
