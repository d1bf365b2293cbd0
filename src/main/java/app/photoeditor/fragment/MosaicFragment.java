/*
 * Lets the user paint a mosaic, blur or textured effect over the editor's current bitmap, or
 * switch to a plain doodle pen. The fragment feeds that bitmap into a DrawView, and applyMosaic
 * builds the shader bitmap for the entity chosen in the tabbed pager. Undo and redo go through the
 * shared DrawHistory singleton, which reports counts back through onHistoryChanged; those counts
 * decide whether the buttons are enabled and whether leaving asks to discard. On confirm, the
 * composed result is rendered on a background executor and handed back to the activity on the UI
 * thread.
 */
package app.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.MosaicGroup;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.lfj.common.view.seekbar.CustomSeekBar;
import com.lfj.common.view.seekbar.SeekBar;
import com.lfj.draw.DrawView;

import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import app.util.ColorUtil;
import app.util.DebugFlags;
import util.DensityUtil;
import util.ScreenUtil;

import core.BlurUtil;

import app.category.MosaicGroupManager;
import app.adapter.MosaicAdapter;
import app.adapter.MosaicGroupAdapter;

import app.base.BaseFragment;
import app.dialog.BackPressedCallback;
import app.draw.DrawHistory;
import app.draw.PenConfig;
import app.pen.DoodlePen;
import app.pen.MosaicPen;
import com.lfj.common.view.seekbar.SeekBar.OnSeekBarChangeListener;
import executor.BackgroundExecutor;
import app.widget.TabMediator;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MosaicFragment extends BaseFragment implements View.OnClickListener, DrawHistory.OnHistoryChangedListener, OnSeekBarChangeListener {
    private PhotoEditorActivity activity;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private View redoView, undoView;
    private DrawView drawView;
    /**
     * Shared brush settings; the seek bar writes its progress here and the preview reads the paint
     * size derived from it.
     */
    private PenConfig drawViewConfig;
    /**
     * Snapshot of the activity's bitmap taken in setupView; all mosaic and blur shaders are scaled
     * down from it.
     */
    private Bitmap sourceBitmap;
    private DoodlePen doodlePen;
    private MosaicPen mosaicPen;
    private ImageView menuToggle;
    private CustomSeekBar sizeSeekBar;
    private DoodlePenPreviewView sizePreview;
    private TextView sizeValue;
    private MosaicGroupAdapter mosaicAdapter;
    /**
     * Entity the adapter reports as selected; starts as the first entity of the first group.
     */
    private MosaicGroup.MosaicEntity selected;
    private List mosaicGroups;

    @Override
    public boolean onBackPressed() {
        // An enabled undo or redo button means the history holds strokes, so leaving would drop
        // edits.
        if (undoView.isEnabled() || redoView.isEnabled()) {
            if (!isClosing) {
                showDiscardDialog(new BackPressedCallback() {
                    @Override
                    public void onConfirm() {
                        isClosing = true;
                        close();
                    }
                });
            }
            // Returns true (back consumed) while the discard dialog is pending; once confirmed,
            // isClosing is true and false lets the back press proceed.
            return !isClosing;
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        sizeValue.setText(String.valueOf(progress));
        // Progress maps to a pixel size inside PenConfig between the 4dp minimum and the 60dp
        // maximum, so the preview must read the size back rather than use progress.
        drawViewConfig.setProgress(progress);
        sizePreview.setPaintSize(drawViewConfig.getPaintSize());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Refreshes the size before showing the preview, since it stays hidden between drags.
        sizePreview.setPaintSize(drawViewConfig.getPaintSize());
        sizePreview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        sizePreview.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_mosaic;
    }

    @Override
    protected void setupView(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        // Requires onAttach to have run, because activity is set there.
        sourceBitmap = activity.getCurrentBitmap();
        // Consuming every touch on the root keeps taps from reaching views under this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        doodlePen = new DoodlePen(activity);
        mosaicPen = new MosaicPen(activity);
        view.findViewById(ViewIds.close).setOnClickListener(this);
        view.findViewById(ViewIds.confirm).setOnClickListener(this);
        undoView = view.findViewById(ViewIds.undo);
        undoView.setOnClickListener(this);
        // Undo and redo start dimmed and disabled; onHistoryChanged turns them on once strokes
        // exist.
        undoView.setAlpha(0.4f);
        undoView.setEnabled(false);
        redoView = view.findViewById(ViewIds.redo);
        redoView.setOnClickListener(this);
        redoView.setAlpha(0.4f);
        redoView.setEnabled(false);
        drawView = view.findViewById(ViewIds.draw_view);
        drawView.setDrawEnabled(true);
        // Progress 50 of 100 starts the brush partway between the 4dp and 60dp bounds.
        drawViewConfig = new PenConfig().setStrokeScale(4.0f).setStrokeRatio(0.3f).setMaxProgress(100).setMinSize(DensityUtil.dp2px(activity, 4.0f)).setMaxSize(DensityUtil.dp2px(activity, 60.0f)).setProgress(50).setAntiAlias(true).setDither(true);
        drawView.setPenConfig(drawViewConfig);
        drawView.setPen(mosaicPen);
        drawView.setBitmap(sourceBitmap);
        // The singleton history calls back into this fragment, so its listener is replaced each
        // time the view is built.
        DrawHistory.getInstance().setListener(this);
        sizePreview = view.findViewById(ViewIds.pen_preview);
        sizeValue = view.findViewById(ViewIds.size_text);
        sizeSeekBar = view.findViewById(ViewIds.size_seek_bar);
        // The seek bar is seeded from the config so the two start in agreement.
        sizeSeekBar.setProgress(drawViewConfig.getProgress());
        sizeSeekBar.setOnSeekBarChangeListener(this);

        menuToggle = view.findViewById(ViewIds.pen_toggle);
        ImageViewCompat.setImageTintList(menuToggle, ColorUtil.createColorStateList(ContextCompat.getColor(activity, ColorIds.icon_normal), Color.WHITE));
        menuToggle.setOnClickListener(this);
        // Not selected means the mosaic pen is active; selected means the doodle pen.
        menuToggle.setSelected(false);

        viewPager = view.findViewById(ViewIds.view_pager);
        tabLayout = view.findViewById(ViewIds.tab_layout);
        // Keeps three pages on each side alive so swiping between groups does not rebuild them.
        viewPager.setOffscreenPageLimit(3);

        mosaicGroups = MosaicGroupManager.getInstance().getMosaicGroups();
        // Assumes at least one group whose list holds at least one entity.
        selected = (MosaicGroup.MosaicEntity) ((MosaicGroup) mosaicGroups.get(0)).getMosaicList().get(0);
        mosaicAdapter = new MosaicGroupAdapter(activity, mosaicGroups, new MosaicAdapter.MosaicListener() {
            @Override
            public boolean isNoneSelected() {
                // While the doodle pen is on, the adapter is told no mosaic is selected.
                return menuToggle.isSelected();
            }

            @Override
            public void onSelect(MosaicGroup.MosaicEntity entity) {
                applyMosaic(entity);
            }

            @Override
            public MosaicGroup.MosaicEntity getSelected() {
                return selected;
            }
        });
        viewPager.setAdapter(mosaicAdapter);

        // Maps known group keys to localized string resources; other keys are shown as their raw
        // text.
        final Map filterNames = new HashMap<String, Integer>();
        filterNames.put("classic", StringIds.classic);
        filterNames.put("colours", StringIds.colours);
        filterNames.put("patterns", StringIds.patterns);
        filterNames.put("text", StringIds.text);
        filterNames.put("happy", StringIds.happy);
        filterNames.put("honey", StringIds.honey);
        TabMediator mediator = new TabMediator(tabLayout, viewPager, new TabMediator.TabConfigurator() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View tabView = LayoutInflater.from(activity).inflate(LayoutIds.item_mosaic_tab, tab.view, false);
                TextView textView = tabView.findViewById(ViewIds.tab_title);
                textView.setTextColor(ColorUtil.createColorStateList(ContextCompat.getColor(activity, ColorIds.text_normal), ContextCompat.getColor(activity, ColorIds.accent)));
                String group = ((MosaicGroup) mosaicGroups.get(position)).getGroup();
                if (filterNames.containsKey(group))
                    textView.setText((int) filterNames.get(group));
                else
                    textView.setText(group);
                tab.setCustomView(tabView);
            }
        });
        mediator.attach();
        // Runs last because applyMosaic touches menuToggle, drawView and mosaicAdapter, which must
        // already exist.
        applyMosaic(selected);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.close) {
            close();
        } else if (id == ViewIds.undo) {
            // The history returns the state to restore, and its listener then updates the button
            // states.
            drawView.restoreState(DrawHistory.getInstance().undo());
        } else if (id == ViewIds.redo) {
            drawView.restoreState(DrawHistory.getInstance().redo());
        } else if (id == ViewIds.confirm) {
            // With nothing to undo there are no strokes, so the fragment closes without rendering
            // or replacing the bitmap.
            if (!undoView.isEnabled()) {
                close();
                return;
            }
            // Set before the async work so a back press during rendering does not show the discard
            // dialog.
            isClosing = true;
            activity.showLoading(true);
            BackgroundExecutor.get().execute(new Runnable() {
                @Override
                public void run() {
                    // Renders off the UI thread; only the hand-off to the activity and close run
                    // on the main thread.
                    Bitmap bitmap = drawView.getResultBitmap();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showLoading(false);
                            activity.setCurrentBitmap(bitmap);
                            close();
                        }
                    });
                }
            });
        } else if (id == ViewIds.pen_toggle) {
            // Toggles between the two pens; the adapter is refreshed so its highlight follows
            // isNoneSelected.
            if (!menuToggle.isSelected()) {
                menuToggle.setSelected(true);
                drawView.setPen(doodlePen);
            } else {
                menuToggle.setSelected(false);
                drawView.setPen(mosaicPen);
            }
            mosaicAdapter.refresh();
        }
    }

    @Override
    public void onHistoryChanged(final int undoCount, final int redoCount) {
        // Posts to the UI thread so the views are changed on the main thread whichever thread
        // reports the change.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undoView.setAlpha(undoCount > 0 ? 1.0f : 0.4f);
                undoView.setEnabled(undoCount > 0);
                redoView.setAlpha(redoCount > 0 ? 1.0f : 0.4f);
                redoView.setEnabled(redoCount > 0);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (PhotoEditorActivity) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the shared history keeps strokes from this session out of the next one.
        DrawHistory.getInstance().clear();
    }

    /**
     * Picking any entity resets to the mosaic pen, then chooses one of three shader sources by the
     * entity's asset path.
     */
    public void applyMosaic(MosaicGroup.MosaicEntity entity) {
        Bitmap shader;
        selected = entity;
        menuToggle.setSelected(false);
        drawView.setPen(mosaicPen);
        mosaicAdapter.refresh();
        if (selected.getShaderPath().equals("mosaic/0_shader.webp")) {
            // 马赛克
            int imageWidth = sourceBitmap.getWidth();
            int imageHeight = sourceBitmap.getHeight();
            // Each mosaic block ends up about 12dp wide. For example, if maxEdge is 36 px on a
            // 1080 px wide screen and the image is 2000 px wide, the divisor is 1080/36 = 30 and
            // scale is 2000/30 ≈ 66.7. The shrunk bitmap is then about 30 px wide.
            int maxEdge = DensityUtil.dp2px(activity, 12.0f);
            float scale;
            // integer division: the bitmap is shrunk to whole blocks of maxEdge pixels
            scale = (float) imageWidth / (imageWidth > ScreenUtil.getScreenWidth(activity) ? ScreenUtil.getScreenWidth(activity) / maxEdge : imageWidth / maxEdge);
            Matrix matrix = new Matrix();
            matrix.setScale(1 / scale, 1 / scale);
            // Passing false turns filtering off, so the pixels are sampled without smoothing and
            // keep hard block edges.
            Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, imageWidth, imageHeight, matrix, false);
            // A shrunk bitmap narrower than 200 px is enlarged to 200 px wide with filtering still
            // off, so each block stays a solid square. In the example above, 30 px is scaled by
            // 200/30 ≈ 6.67.
            if (bitmap.getWidth() < 200) {
                float s = 200.0f / bitmap.getWidth();
                matrix.setScale(s, s);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
            shader = bitmap;
            mosaicPen.setMode(0);
        } else if (selected.getShaderPath().equals("mosaic/1_shader.webp")) {
            // 虚化
            int imageWidth = sourceBitmap.getWidth();
            int imageHeight = sourceBitmap.getHeight();
            // Uses the same shrinking as the mosaic branch, with smaller 8dp blocks, as the
            // starting point for the blur.
            int maxEdge = DensityUtil.dp2px(activity, 8.0f);
            float scale;
            scale = (float) imageWidth / (imageWidth > ScreenUtil.getScreenWidth(activity) ? ScreenUtil.getScreenWidth(activity) / maxEdge : imageWidth / maxEdge);
            Matrix matrix = new Matrix();
            matrix.setScale(1 / scale, 1 / scale);
            Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, imageWidth, imageHeight, matrix, false);
            // Blurring the small bitmap softens the block edges before it is scaled back up.
            bitmap = BlurUtil.blur(bitmap, 5);
            // Enlarged to at least 720 px wide so the blurred shader is not stretched from a tiny
            // source.
            if (bitmap.getWidth() < 720) {
                float s = 720.0f / bitmap.getWidth();
                matrix.setScale(s, s);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
            shader = bitmap;
            mosaicPen.setMode(1);
        } else {
            // Any other entity names a texture image inside the app assets; try-with-resources
            // closes the stream either way.
            try (InputStream in = activity.getAssets().open(selected.getShaderPath())) {
                shader = BitmapFactory.decodeStream(in);
                mosaicPen.setMode(2);
            } catch (Exception e) {
                if (DebugFlags.enabled) e.printStackTrace();
                // If loading fails, the method returns early and the pen keeps its previous shader
                // and mode, even though selected has already changed.
                return;
            }
        }
        // Reached only by the three branches that produced a shader.
        mosaicPen.setShader(shader);
    }

}
