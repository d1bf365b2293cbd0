/*
 * Builds a frame options panel: a none button, a colour picker button, a plain colour list, a
 * gradient colour list, an alpha slider and a horizontal list of downloadable frame resources,
 * each writing its choice into FitView. A colour choice sets frame mode 1, with two flags
 * recording whether it came from the picker, the plain list or neither (the gradient list), while
 * a resource merges its top and bottom images into the current photo and sets mode 2. Each colour
 * choice and the none button first put the activity's current bitmap back into FitView when mode 2
 * is active. After each change refreshAll redraws borders, list selections and check marks, and
 * clears DownloadTaskManager's pending marks.
 */
package editor.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorListAdapter;
import image.ImageLoader;
import fragment.PhotoEditorFragment;
import app.res.ColorIds;
import app.res.ResourceIdBlockG;
import app.res.ResourceIds;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.view.ColorButton;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.lfj.common.view.seekbar.CustomSeekBar;
import com.lfj.common.view.seekbar.SeekBar;

import core.DownloadHelper;
import core.FileCheckUtil;
import core.ImageMerger;
import decoration.GridItemDecoration;
import palette.GradientProvider;
import util.DensityUtil;
import util.MainThreadScheduler;
import util.NetworkUtil;
import util.ToastUtil;
import transfer.DownloadListener;
import model.ResourceItem;
import catalog.ResourceCatalog;
import download.DownloadTaskManager;
import download.ResourceStateHelper;

import java.io.File;
import java.util.List;

public class BackgroundOptionsPanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private final PhotoEditorActivity activity;
    private final PhotoEditorFragment editor;
    private final FitView fitView;
    private final View rootView;
    private final FrameLayout noneLayout;
    private final FrameLayout pickLayout;
    private final ColorButton primaryColorButton;
    private final ColorButton secondaryColorButton;
    private RecyclerView colorRecycler;
    private RecyclerView gradientRecycler;
    private RecyclerView resourceRecycler;
    private CustomSeekBar alphaSeekBar;
    private ColorListAdapter colorAdapter;
    private ColorListAdapter gradientAdapter;
    private ResourceAdapter resourceAdapter;
    private PanelHost host;
    /**
     * EffectPanel created on a second click of the already applied resource, and reused
     * afterwards.
     */
    private EffectPanel colorPanel;
    private List colors;
    private List resourceList;
    /**
     * 2 dp outline with 4 dp corners, set as the foreground of the none or pick layout to mark
     * which one is active.
     */
    private GradientDrawable borderDrawable;
    /**
     * Resource whose merged image is on screen; compared by reference in updateState for the check
     * mark, and set to null by every colour or none choice.
     */
    private ResourceItem selectedResource;

    public BackgroundOptionsPanel(PhotoEditorActivity activity, PhotoEditorFragment editor, FitView fitView, PanelHost host) {
        this.activity = activity;
        this.editor = editor;
        this.fitView = fitView;
        this.host = host;
        rootView = activity.getLayoutInflater().inflate(ResourceIdBlockG.background_options_panel, null);
        // Consumes every touch so taps on empty parts of the panel never reach the views beneath
        // it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        borderDrawable = new GradientDrawable();
        int cornerRadius = DensityUtil.dpToPx(activity, 4.0f);
        borderDrawable.setStroke(DensityUtil.dpToPx(activity, 2.0f), ContextCompat.getColor(activity, ColorIds.border_color));
        borderDrawable.setCornerRadius((float) cornerRadius);
        noneLayout = rootView.findViewById(ResourceIds2.none_layout);
        pickLayout = rootView.findViewById(ResourceIds2.pick_layout);
        noneLayout.setOnClickListener(this);
        pickLayout.setOnClickListener(this);
        primaryColorButton = rootView.findViewById(ResourceIds2.primary_color_button);
        primaryColorButton.setMode(0);
        secondaryColorButton = rootView.findViewById(ResourceIds2.secondary_color_button);
        secondaryColorButton.setMode(1);
        colorRecycler = rootView.findViewById(ResourceIds2.color_list);
        gradientRecycler = rootView.findViewById(ResourceIds2.gradient_list);
        alphaSeekBar = rootView.findViewById(ResourceIds2.alpha_seek_bar);
        alphaSeekBar.setListener(this);
        alphaSeekBar.setProgress(fitView.getFrameAlpha());
        colors = editor.getColorList();
        colorRecycler.setNestedScrollingEnabled(false);
        colorRecycler.setFocusableInTouchMode(false);
        colorRecycler.setHasFixedSize(true);
        colorRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        colorAdapter = new ColorListAdapter(activity, colors, new ColorListAdapter.ColorSelectListener() {
            @Override
            public void onSelect(int position, int colorInt) {
                // Mode 2 replaced the photo with a merged one, so the activity's current bitmap is
                // put back before a colour frame is applied.
                if (fitView.getFrameMode() == 2) {
                    fitView.setPhoto(activity.getCurrentBitmap(), true);
                }
                fitView.setFrameMode(1);
                fitView.setFrameColor(colorInt);
                fitView.setFrameColorPicked(false);
                // fromList true with picked false marks the colour as coming from this list; the
                // gradient list sets both false and applyResource sets picked true.
                fitView.setFrameColorFromList(true);
                editor.closeMenus();
                selectedResource = null;
                refreshAll();
            }

            @Override
            public int getSelectedPosition() {
                // Returns the frame colour itself rather than an index, and 0 when the colour did
                // not come from this list, e.g. mode 1 with a gradient colour gives 0 here.
                return fitView.getFrameMode() == 1 && fitView.isFrameColorFromList() ? fitView.getFrameColor() : 0;
            }
        });
        colorRecycler.setAdapter(colorAdapter);
        gradientRecycler.setNestedScrollingEnabled(false);
        gradientRecycler.setFocusableInTouchMode(false);
        gradientRecycler.setHasFixedSize(true);
        gradientRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        gradientAdapter = new ColorListAdapter(activity, GradientProvider.getInstance(activity).getColors(), new ColorListAdapter.ColorSelectListener() {
            @Override
            public int getSelectedPosition() {
                // Matches only mode 1 colours with both flags false, which is how the gradient
                // handler below stores its choices.
                return fitView.getFrameMode() == 1 && !fitView.isFrameColorPicked() && !fitView.isFrameColorFromList() ? fitView.getFrameColor() : 0;
            }

            @Override
            public void onSelect(int position, int colorInt) {
                if (fitView.getFrameMode() == 2) {
                    fitView.setPhoto(activity.getCurrentBitmap(), true);
                }
                fitView.setFrameMode(1);
                fitView.setFrameColor(colorInt);
                fitView.setFrameColorPicked(false);
                fitView.setFrameColorFromList(false);
                editor.closeMenus();
                selectedResource = null;
                refreshAll();
            }
        });
        gradientRecycler.setAdapter(gradientAdapter);
        // Borders are drawn once here from FitView's existing state, before any choice is made in
        // this panel.
        updateTopBorder();
        updateBottomBorder();
        resourceRecycler = rootView.findViewById(ResourceIds2.resource_list);
        int spacing = DensityUtil.dpToPx(activity, 8.0f);
        resourceList = ResourceCatalog.getInstance().getItems();
        resourceRecycler.setHasFixedSize(true);
        resourceRecycler.addItemDecoration(new GridItemDecoration(spacing, true, false, 0, spacing));
        resourceRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        resourceAdapter = new ResourceAdapter();
        resourceRecycler.setAdapter(resourceAdapter);
    }

    private void updateTopBorder() {
        // Only mode 0 outlines the none button.
        noneLayout.setForeground(fitView.getFrameMode() == 0 ? borderDrawable : null);
    }

    private void updateBottomBorder() {
        // Only a colour with the picked flag outlines the pick button and shows that colour on the
        // secondary button; every other state blanks it with colour 0.
        if (fitView.getFrameMode() == 1 && fitView.isFrameColorPicked()) {
            pickLayout.setForeground(borderDrawable);
            secondaryColorButton.setColor(fitView.getFrameColor(), true);
        } else {
            pickLayout.setForeground(null);
            secondaryColorButton.setColor(0, false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks from any view other than these two layouts are ignored.
        if (id != ResourceIds2.none_layout) {
            if (id == ResourceIds2.pick_layout) {
                editor.showColorPicker();
            }
        } else {
            resetToNone();
        }
    }

    /**
     * Returns FitView to mode 0 with colour 0 and both flags false, restoring the unmerged photo
     * first if a resource was applied.
     */
    private void resetToNone() {
        if (fitView.getFrameMode() == 2) {
            fitView.setPhoto(activity.getCurrentBitmap(), true);
        }
        fitView.setFrameMode(0);
        fitView.setFrameColor(0);
        fitView.setFrameColorPicked(false);
        fitView.setFrameColorFromList(false);
        editor.closeMenus();
        selectedResource = null;
        refreshAll();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isUserInteraction) {
        if (isUserInteraction) {
            fitView.setFrameAlpha(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        alphaSeekBar.setTouching(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        alphaSeekBar.setTouching(false);
    }

    public void attachTo(FrameLayout container) {
        container.addView(rootView);
    }

    /**
     * Brings this panel above its siblings and shows the alpha bar only when the frame state
     * allows it.
     */
    public void attachAndShow(FrameLayout container) {
        container.bringChildToFront(rootView);
        setSeekBarVisible(true);
    }

    public void reloadResources() {
        // Rereads the editor's colour list and hands it to the colour adapter; the selection marks
        // are not refreshed here.
        colors = editor.getColorList();
        colorAdapter.setColors(colors);
    }

    public void refreshAll() {
        updateTopBorder();
        updateBottomBorder();
        gradientAdapter.refresh();
        colorAdapter.refresh();
        resourceAdapter.refreshCheckState();
        setSeekBarVisible(true);
        // Clears DownloadTaskManager's pending marks; the extraction callback in
        // ResourceViewHolder applies a downloaded resource only while isPending still reports its
        // id.
        DownloadTaskManager.getInstance().clearPending();
    }

    /**
     * Stores the argument as the frame colour with the picked flag set, the state that
     * updateBottomBorder outlines on the pick button.
     */
    public void applyResource(int position) {
        if (fitView.getFrameMode() == 2) {
            fitView.setPhoto(activity.getCurrentBitmap(), true);
        }
        fitView.setFrameMode(1);
        fitView.setFrameColor(position);
        fitView.setFrameColorPicked(true);
        fitView.setFrameColorFromList(false);
        selectedResource = null;
        refreshAll();
    }

    public void setSeekBarVisible(boolean visible) {
        // Visible only when asked for, in mode 1, and with a non-zero colour; e.g. mode 2 after a
        // resource click hides it even when visible is true.
        alphaSeekBar.setVisibility(visible && fitView.getFrameMode() == 1 && fitView.getFrameColor() != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * One row per ResourceItem that also receives download callbacks; every callback checks the id
     * because a recycled holder may still be registered for a resource it showed earlier.
     */
    private class ResourceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private final ImageView thumbView;
        private final ImageView checkView;
        private final DownloadProgressView progressView;
        private ResourceItem resource;

        public ResourceViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(ResourceIds2.thumb_view);
            checkView = itemView.findViewById(ResourceIds2.check_view);
            progressView = itemView.findViewById(ResourceIds2.progress_view);
            itemView.setOnClickListener(this);
        }

        public void bindResource(int position) {
            // Holders are recycled, so the background, scale type and colour filter left by an
            // earlier row are reset before the thumbnail loads.
            resource = (ResourceItem) resourceList.get(position);
            thumbView.setBackground(null);
            thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            thumbView.setColorFilter(null);
            ImageLoader.loadImage(activity, resource.getThumbUrl(), thumbView);
            checkView.setBackgroundResource(ResourceIds.check_background);
            checkView.setImageResource(ResourceIds.check_icon);
            updateState(position);
        }

        public void updateState(int position) {
            // Reads the download state for this resource's id and URL, and registers this holder
            // again on every bind and payload refresh.
            int downloadState = ResourceStateHelper.getState(resource.getId(), resource.getDownloadUrl());
            progressView.setState(downloadState);
            ResourceStateHelper.addListener(resource.getId(), this);
            // In state 3 the progress view hides, and if the resource directory is gone,
            // DownloadHelper.repair is called with the download URL and that directory.
            if (downloadState == 3) {
                progressView.setVisibility(View.GONE);
                if (!FileCheckUtil.exists(resource.getDirectory())) {
                    DownloadHelper.repair(resource.getDownloadUrl(), resource.getDirectory());
                }
            } else {
                progressView.setVisibility(View.VISIBLE);
            }
            // Reference comparison: the check shows only on the exact object held in
            // selectedResource.
            if (selectedResource == resource) {
                checkView.setVisibility(View.VISIBLE);
            } else {
                checkView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onProgress(String uniqueId, long downloaded, long total) {
            if (resource != null && resource.getId() != null && resource.getId().equals(uniqueId)) {
                progressView.setState(2);
                // Float division of bytes received by total, e.g. 512 of 2048 gives 0.25.
                progressView.setProgress((float) downloaded / total);
            }
        }

        @Override
        public void onFailed(String uniqueId) {
            if (resource != null && resource.getId() != null && resource.getId().equals(uniqueId)) {
                // A failure shows progress state 2 with an empty bar.
                progressView.setState(2);
                progressView.setProgress(0.0f);
            }
        }

        @Override
        public void onStateChanged(String uniqueId, int state) {
            if (resource != null && resource.getId() != null && resource.getId().equals(uniqueId)) {
                // Listener states differ from progress view states: listener state 2 shows
                // progress state 0 plus a failure toast, listener state 0 shows progress state 3
                // and starts extraction, and any other state shows progress state 0.
                if (state == 2) {
                    progressView.setState(0);
                    ResourceStateHelper.showDownloadFailed(activity);
                } else if (state == 0) {
                    progressView.setState(3);
                    // Captured before extraction so the callback applies this resource even if the
                    // holder is rebound to another row meanwhile.
                    final ResourceItem extracted = resource;
                    DownloadHelper.extract(resource.getDownloadUrl(), resource.getDirectory(), new DownloadHelper.DownloadCallback() {
                        @Override
                        public void onComplete() {
                            // Applies the resource only while DownloadTaskManager still reports
                            // the id as pending; refreshAll calls clearPending on each later
                            // choice.
                            if (DownloadTaskManager.getInstance().isPending(uniqueId)) {
                                // The merge and FitView update are handed to MainThreadScheduler
                                // rather than run inside the extraction callback.
                                MainThreadScheduler.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        selectedResource = extracted;
                                        Bitmap background = activity.getCurrentBitmap();
                                        Bitmap overlayTop = BitmapFactory.decodeFile(selectedResource.getDirectory() + File.separator + selectedResource.getTopImageName());
                                        Bitmap overlayBottom = BitmapFactory.decodeFile(selectedResource.getDirectory() + File.separator + selectedResource.getBottomImageName());
                                        // The activity's current bitmap is the base with the
                                        // decoded top and bottom images merged over it; mode 2
                                        // then marks the photo as merged so colour choices can
                                        // restore the original.
                                        Bitmap merged = ImageMerger.merge(background, overlayTop, overlayBottom);
                                        fitView.setPhoto(merged, true);
                                        fitView.setFrameMode(2);
                                        refreshAll();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    progressView.setState(0);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Menus close on every click, including clicks that then do nothing.
            editor.closeMenus();
            int downloadState = ResourceStateHelper.getState(resource.getId(), resource.getDownloadUrl());
            // States 1 and 2 ignore the click; state 0 starts a download when the network is up;
            // any other state applies the resource only if DownloadHelper reports it extracted.
            if (downloadState != 2 && downloadState != 1) {
                if (downloadState != 0) {
                    if (DownloadHelper.isExtracted(resource.getDownloadUrl(), resource.getDirectory())) {
                        // A second click on the applied resource opens the EffectPanel for it
                        // instead of merging again.
                        if (selectedResource == resource) {
                            if (colorPanel == null) {
                                colorPanel = new EffectPanel(activity, fitView);
                            }
                            colorPanel.show(host);
                            colorPanel.setResource(resource);
                        } else {
                            selectedResource = resource;
                            Bitmap background = activity.getCurrentBitmap();
                            Bitmap overlayTop = BitmapFactory.decodeFile(selectedResource.getDirectory() + File.separator + selectedResource.getTopImageName());
                            Bitmap overlayBottom = BitmapFactory.decodeFile(selectedResource.getDirectory() + File.separator + selectedResource.getBottomImageName());
                            Bitmap merged = ImageMerger.merge(background, overlayTop, overlayBottom);
                            fitView.setPhoto(merged, true);
                            fitView.setFrameMode(2);
                            refreshAll();
                        }
                    }
                } else {
                    if (!NetworkUtil.isConnected(activity)) {
                        // Without a network only a toast is shown and the row keeps its state.
                        ToastUtil.show(activity, ResourceIds3.no_network, 500);
                        return;
                    }
                    // Progress state 1 shows at once, before any callback, and this holder is
                    // passed as the download listener.
                    progressView.setState(1);
                    ResourceStateHelper.download(resource.getId(), resource.getDownloadUrl(), true, this);
                }
            }
        }
    }

    private class ResourceAdapter extends RecyclerView.Adapter<ResourceViewHolder> {

        private void refreshCheckState() {
            // Rebinds every row with the check payload, so only updateState runs and thumbnails
            // are not reloaded.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return resourceList.size();
        }

        @Override
        public ResourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ResourceViewHolder(LayoutInflater.from(activity).inflate(ResourceIdBlockG.item_background_resource, parent, false));
        }

        @Override
        public void onBindViewHolder(ResourceViewHolder holder, int position) {
            holder.bindResource(position);
        }

        @Override
        public void onBindViewHolder(ResourceViewHolder holder, int position, List<Object> payloads) {
            // A payload only refreshes the download state and the check mark.
            if (payloads.isEmpty()) {
                // An empty payload list falls back to the full bind through bindResource.
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateState(position);
            }
        }
    }
}
