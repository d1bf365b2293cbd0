/*
 * Lets the user pick a photo frame, a plain colour frame or no frame, and applies each choice to
 * SolnoRoActivity at once as a live preview. selectedFrame holds the frame to fall back on: it is
 * captured when the view is set up and again on confirm. Close and back restore that frame. Frame
 * data arrives through onDataReady and bus events, and the shop hands back a chosen frame through
 * onActivityResult. After every change, updateForeground re-highlights the "none" tile and
 * refreshes both adapters.
 */
package app.photoeditor.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.FrameBean;

import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ViewIds;

import app.adapter.ColorListAdapter;
import app.adapter.FrameAdapter;

import util.AppContext;
import util.DensityUtil;

import app.color.ColorPalette;
import app.core.AppConfig;
import editor.EditorTools;
import downloader.Analytics;
import bus.Subscribe;
import event.FrameRefreshEvent;
import event.FrameUpdateEvent;
import event.FrameSelectedEvent;

import app.base.BaseFragment;

/**
 * Frame picker for SolnoRoActivity. The activity holds the live frame, and selections apply
 * immediately as a preview.
 */
public class SolnoRoFrameFragment extends BaseFragment implements View.OnClickListener {
    private SolnoRoActivity activity;

    private LinearLayout bottomSheet;
    private RecyclerView colorList;
    private ColorListAdapter colorAdapter;
    private RecyclerView frameList;
    private FrameAdapter frameAdapter;
    private FrameLayout frameView;
    private FrameBean frameBean;
    /**
     * The committed frame: it is restored on close or back and updated only on confirm.
     */
    private FrameBean.Frame selectedFrame;

    /**
     * A null frame means "no frame", so the none tile gets a 2dp accent border with 4dp rounded
     * corners; otherwise its border is removed.
     */
    private void updateForeground() {
        FrameBean.Frame frame = getSelectedFrame();
        if (frame == null) {
            GradientDrawable d = new GradientDrawable();
            int radius = DensityUtil.dp2px(activity, 4);
            d.setStroke(DensityUtil.dp2px(activity, 2), ContextCompat.getColor(activity, ColorIds.accent));
            d.setCornerRadius(radius);
            frameView.setForeground(d);
        } else {
            frameView.setForeground(null);
        }
        colorAdapter.refresh();
        frameAdapter.refresh();
    }

    /**
     * A null payload is ignored, so the adapter keeps whatever FrameBean it already had.
     */
    @Override
    protected void onDataReady(Object identity, Object arguments) {
        if (arguments == null)
            return;
        this.frameBean = (FrameBean) arguments;
        this.frameAdapter.setFrameBean(this.frameBean);
    }

    @Override
    protected boolean useBottomSheet() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // The comparison is by reference; back undoes a previewed choice by reapplying the frame
        // captured at setup or on confirm.
        if (selectedFrame != getSelectedFrame())
            applyFrame(selectedFrame);
        return super.onBackPressed();
    }

    /**
     * The activity holds the live frame, so this fragment keeps no copy of the current choice.
     */
    public FrameBean.Frame getSelectedFrame() {
        return activity.getFrame();
    }

    public void applyFrame(FrameBean.Frame frame) {
        activity.setFrame(frame);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 36 is the request code used when opening the shop
        if (requestCode == 36 && -1 == resultCode && data != null) {
            // -1 is Activity.RESULT_OK; the shop may return a frame to apply, and the highlight is
            // refreshed in any case.
            FrameBean.Frame frame = data.getParcelableExtra("key_use_frame");
            if (frame != null) applyFrame(frame);
            updateForeground();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SolnoRoActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.close) {
            applyFrame(selectedFrame);
            close();
        } else if (id == ViewIds.confirm) {
            BottomSheetBehavior<LinearLayout> b = BottomSheetBehavior.from(bottomSheet);
            // The first confirm tap only collapses an expanded sheet; a tap on the collapsed sheet
            // commits the choice.
            if (b.getState() == BottomSheetBehavior.STATE_EXPANDED)
                b.setState(BottomSheetBehavior.STATE_COLLAPSED);
            else {
                // Records the previewed frame as committed, so the later close no longer reverts
                // it.
                selectedFrame = getSelectedFrame();
                close();
            }
        } else if (id == ViewIds.shop) {
            // Starts the shop for a result; onActivityResult reads the frame it returns.
            ShopActivity.open(this, 4, 5, false, 36);
        } else if (id == ViewIds.frame_none) {
            // Null stands for "no frame" here and in updateForeground.
            applyFrame(null);
            updateForeground();
        }
    }

    @Override
    public void onDestroyView() {
        // Analytics is flushed before the view is torn down.
        Analytics.flush();
        super.onDestroyView();
    }

    @Subscribe
    public void onFrameRefresh(FrameRefreshEvent event) {
        frameAdapter.refresh();
    }

    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent event) {
        // The event object is not read, which is why setupView can call this with null.
        loadData();
    }

    @Subscribe
    public void onSelectedFrame(FrameSelectedEvent event) {
        // A frame chosen elsewhere is previewed and highlighted as if it were picked in the list.
        applyFrame(event.getFrame());
        updateForeground();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_frame;
    }

    /**
     * Supplies the FrameBean that EditorTools loads from storage.
     */
    @Override
    protected Object createPreviewData(Object identity) {
        return EditorTools.loadFrameBean();
    }

    @Override
    protected void setupView(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        bottomSheet = view.findViewById(ViewIds.bottom_sheet);
        // The tip and the shop button are shown or hidden by the editor config.
        view.findViewById(ViewIds.frame_tip).setVisibility(AppConfig.getInstance().getEditorConfig().showFrameTip() ? View.VISIBLE : View.GONE);
        view.findViewById(ViewIds.shop).setOnClickListener(this);
        view.findViewById(ViewIds.shop).setVisibility(AppConfig.getInstance().getEditorConfig().showShop() ? View.VISIBLE : View.GONE);
        frameView = view.findViewById(ViewIds.frame_none);
        frameView.setOnClickListener(this);
        view.findViewById(ViewIds.close).setOnClickListener(this);
        view.findViewById(ViewIds.confirm).setOnClickListener(this);
        colorList = view.findViewById(ViewIds.color_list);
        colorList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorListAdapter(activity, ColorPalette.getInstance(activity).getColors(), new ColorListAdapter.ColorSelectListener() {
            @Override
            public void onSelect(int index, int color) {
                // A colour pick builds a new Frame from the colour, with false as its second
                // argument.
                applyFrame(new FrameBean.Frame(color, false));
                updateForeground();
            }

            @Override
            public int getSelectedPosition() {
                return getSelectedFrame() == null ? 0 : getSelectedFrame().getColor();
            }
        });
        colorList.setAdapter(colorAdapter);
        frameList = view.findViewById(ViewIds.frame_list);
        frameList.setLayoutManager(new LinearLayoutManager(activity));
        frameAdapter = new FrameAdapter(activity, new FrameAdapter.FrameListener() {
            @Override
            public void onFrameSelected(FrameBean.Frame frame) {
                // Ignores selections made while the fragment is hidden or another activity, such
                // as the shop, is on top.
                if (isVisible() && AppContext.getInstance().getTopActivity() == activity) {
                    applyFrame(frame);
                    updateForeground();
                }
            }

            @Override
            public FrameBean.Frame getSelectedFrame() {
                return SolnoRoFrameFragment.this.getSelectedFrame();
            }
        });
        frameList.setAdapter(frameAdapter);
        // The highlight is drawn before selectedFrame is captured; both read the activity's
        // current frame.
        updateForeground();
        selectedFrame = getSelectedFrame();
        // Loads the frame data once directly, then asks EditorTools to refresh it.
        onFrameUpdate(null);
        EditorTools.refreshFrameData();
    }
}
