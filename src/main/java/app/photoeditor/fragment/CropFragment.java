/*
 * Runs a crop editor for the activity's current bitmap. Setup wires the buttons and a horizontal
 * ratio list, shows a loading indicator and hands loading to CropLoader, which reads the bitmap
 * off the UI thread and then posts back to show it and, when the arguments carry a CropConfig,
 * restore its ratio index and crop info. Confirm crops and hands the result and a new CropConfig
 * back to the activity, then closes; next keeps the crop in resultBitmap and asks the activity to
 * run an ApplyCallback. selectedRatio is the shared state read by the adapter, confirm and the
 * custom-ratio dialog.
 */
package app.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.RatioEntity;
import com.lfj.crop.CropConfig;
import com.lfj.crop.CropView;
import com.lfj.crop.CropView.CropCallback;
import com.lfj.crop.CropView.CropInfo;
import com.lfj.crop.CropView.OnCropChangedListener;
import com.lfj.crop.CropView.OnCustomRatioListener;

import java.util.List;

import app.adapter.RatioAdapter;
import app.base.BaseFragment;
import app.category.RatioRepository;
import dialog.CustomRatioDialog;
import executor.BackgroundExecutor;
import app.res.LayoutIds;
import app.res.ResourceIds2;
import util.FastClickUtil;

public class CropFragment extends BaseFragment implements OnClickListener, OnTouchListener,
        OnCropChangedListener, OnCustomRatioListener {

    private PhotoEditorActivity activity;
    private CropView cropView;
    private RecyclerView ratioList;
    private RatioAdapter ratioAdapter;
    /**
     * Raw list of RatioEntity from RatioRepository; entry 0 is applied on every load, and
     * positions in this list are what CropConfig stores as the ratio index.
     */
    private List ratios;
    private Bitmap sourceBitmap;
    /**
     * Set by the next button's crop and cleared by replaceBitmap.
     */
    private Bitmap resultBitmap;
    private RatioEntity selectedRatio;
    /**
     * Once true, confirm passes a null config so the saved crop state is not kept for a swapped-in
     * bitmap.
     */
    private boolean bitmapReplaced;

    public CropFragment() {
    }

    /**
     * The config is stored under key_crop_config; setupViews reads it back and CropLoader restores
     * it only when it is non-null.
     */
    public static CropFragment newInstance(CropConfig config) {
        CropFragment cropFragment = new CropFragment();
        Bundle data = new Bundle();
        data.putParcelable("key_crop_config", config);
        cropFragment.setArguments(data);
        return cropFragment;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_crop;
    }

    @Override
    protected void setupViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // May be null, in which case the loader shows the bitmap at the first ratio without
        // restoring anything.
        CropConfig cropConfig = getArguments().getParcelable("key_crop_config");

        // onTouch returns true, so touches on the root are consumed and do not reach views behind
        // the fragment.
        view.setOnTouchListener(this);
        view.findViewById(ResourceIds2.btn_close).setOnClickListener(this);
        view.findViewById(ResourceIds2.btn_confirm).setOnClickListener(this);
        view.findViewById(ResourceIds2.btn_close).setOnClickListener(this);
        view.findViewById(ResourceIds2.btn_confirm).setOnClickListener(this);
        view.findViewById(ResourceIds2.btn_reset).setOnClickListener(this);
        view.findViewById(ResourceIds2.btn_rotate).setOnClickListener(this);
        view.findViewById(ResourceIds2.btn_flip).setOnClickListener(this);
        view.findViewById(ResourceIds2.btn_next).setOnClickListener(this);
        // activity is set in onAttach, which runs before view setup; the list must exist before
        // the adapter and the loader read it.
        ratios = RatioRepository.getRatios(activity);

        ratioList = (RecyclerView) view.findViewById(ResourceIds2.ratio_recycler);
        ratioList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        ratioAdapter = new RatioAdapter(activity, ratios, new RatioAdapter.RatioListener() {

            @Override
            public boolean isSelected(RatioEntity entity) {
                return entity.equals(selectedRatio);
            }

            @Override
            public void onRatioSelected(RatioEntity entity) {
                // Re-tapping the current ratio is ignored, so the crop frame is not reset or
                // animated again.
                if (entity.equals(selectedRatio)) {
                    return;
                }
                applyRatio(entity, true);
                ratioAdapter.refreshAll();
            }
        });
        ratioList.setAdapter(ratioAdapter);
        cropView = (CropView) view.findViewById(ResourceIds2.crop_view);
        cropView.setOnCropChangedListener(this);
        cropView.setOnCustomRatioListener(this);

        // The indicator stays up until UiUpdate hides it on the UI thread.
        activity.showLoading(true);
        BackgroundExecutor.getInstance().execute(new CropLoader(this, cropConfig));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (PhotoEditorActivity) context;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds2.btn_close) {
            close();
        } else if (id == ResourceIds2.btn_confirm) {
            // Ignored while a crop is running, so a second tap cannot start a parallel crop.
            if (cropView.isCropping()) {
                return;
            }
            cropView.crop(new CropCallback() {

                @Override
                public void onCropped(Bitmap source, CropInfo info) {
                    // The ratio is stored as its index in ratios so that UiUpdate can restore it
                    // with ratios.get on a later open.
                    CropConfig cropConfig = new CropConfig(ratios.indexOf(selectedRatio), info);
                    activity.applyBitmap(source, false, true, bitmapReplaced ? null : cropConfig);
                    CropFragment.this.close();
                }

                @Override
                public void onCropStart() {
                }
            });
        } else if (id == ResourceIds2.btn_next) {
            if (cropView.isCropping()) {
                return;
            }
            cropView.crop(new CropCallback() {

                @Override
                public void onCropped(Bitmap source, CropInfo info) {
                    // Stored before performAction so the result is reachable through
                    // getResultBitmap when the action runs.
                    resultBitmap = source;
                    activity.performAction(new ApplyCallback(CropFragment.this));
                }

                @Override
                public void onCropStart() {
                }
            });
        } else if (id == ResourceIds2.btn_reset) {
            cropView.reset();
        } else if (id == ResourceIds2.btn_rotate) {
            cropView.rotate();
        } else if (id == ResourceIds2.btn_flip) {
            cropView.flip();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onCropChanged(int action, int state) {
    }

    @Override
    public void showCustomRatioDialog() {
        if (!FastClickUtil.isClickAllowed()) {
            return;
        }
        // The second argument is true when the selected ratio has a negative width.
        CustomRatioDialog dialog = new CustomRatioDialog(cropView, selectedRatio.getWidth() < 0);
        dialog.setSizeListener(new CustomRatioDialog.SizeListener() {

            @Override
            public void onSizeConfirmed(int width, int height) {
                cropView.setCustomSize(width, height);
            }
        });
        dialog.show(activity.getSupportFragmentManager(), CustomRatioDialog.class.getSimpleName());
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public void applyRatio(RatioEntity ratio, boolean animation) {
        selectedRatio = ratio;
        // The entry at position 1 passes 0 instead of width divided by height.
        if (ratio.getPosition() == 1) {
            cropView.setAspectRatio(0, animation);
        } else {
            cropView.setAspectRatio(ratio.getWidth() / ratio.getHeight(), animation);
        }
    }

    /**
     * Shows a bitmap and resets to the first ratio without animation; UiUpdate calls it before any
     * saved state is applied.
     */
    public void loadBitmap(Bitmap source) {
        sourceBitmap = source;
        cropView.setBitmap(source);
        applyRatio((RatioEntity) ratios.get(0), false);
        ratioAdapter.refreshAll();
    }

    /**
     * Same as loadBitmap, but also marks the bitmap as replaced and drops any result from a
     * previous next crop.
     */
    public void replaceBitmap(Bitmap source) {
        sourceBitmap = source;
        cropView.setBitmap(source);
        applyRatio((RatioEntity) ratios.get(0), false);
        ratioAdapter.refreshAll();
        bitmapReplaced = true;
        resultBitmap = null;
    }

    /**
     * Loads the source bitmap off the main thread, then shows it and restores the saved crop state.
     */
    static class CropLoader implements Runnable {

        final CropFragment cropFragment;

        final CropConfig config;

        CropLoader(CropFragment fragment, CropConfig data) {
            cropFragment = fragment;
            config = data;
        }

        @Override
        public void run() {
            // The bitmap is fetched from the activity only when none is loaded yet.
            if (cropFragment.sourceBitmap == null) {
                cropFragment.sourceBitmap = cropFragment.activity.getCurrentBitmap();
            }
            // The view updates run on the UI thread, so they are posted through runOnUiThread.
            cropFragment.activity.runOnUiThread(new UiUpdate(this));
        }

        static class UiUpdate implements Runnable {

            final CropLoader loader;

            UiUpdate(CropLoader cropLoader) {
                loader = cropLoader;
            }

            @Override
            public void run() {
                loader.cropFragment.activity.showLoading(false);
                // loadBitmap first resets to ratio 0; the saved ratio and crop info are then
                // applied on top, and the adapter is refreshed again so it highlights the restored
                // ratio.
                loader.cropFragment.loadBitmap(loader.cropFragment.sourceBitmap);
                if (loader.config != null) {
                    loader.cropFragment.applyRatio((RatioEntity) loader.cropFragment.ratios.get(loader.config.getRatioIndex()), false);
                    loader.cropFragment.cropView.setCropInfo(loader.config.getCropInfo());
                    loader.cropFragment.ratioAdapter.refreshAll();
                }
            }
        }
    }
}
