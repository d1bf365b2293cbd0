/*
 * Lets the user give the host activity's image a frame: none, a solid color, a picked color, or an
 * entry from the frame list. The selection lives on the activity through getFrame and setFrame, so
 * every handler reads and writes it there, and only CollageActivity and FreestyleActivity hosts
 * take part. initialFrame snapshots the selection on setup and on a committed OK, and cancel or
 * back restores it. The frame list comes from EditorTools.loadFrames into bindFrame, and bus
 * events refresh, reload or select frames.
 */
package app.photoeditor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FrameBean;

import app.adapter.ColorAdapter;
import app.adapter.FrameAdapter;
import downloader.Analytics;
import app.base.BaseFragment;
import app.core.AppConfig;
import editor.EditorTools;
import event.FrameRefreshEvent;
import event.FrameSelectedEvent;
import event.FrameUpdateEvent;
import bus.Subscribe;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ResourceIds2;
import util.AppContext;
import util.DensityUtil;

public class FrameFragment extends BaseFragment implements OnClickListener {

    /**
     * For any host other than CollageActivity or FreestyleActivity, getSelectedFrame returns null
     * and the setters, panel and color-pick calls do nothing.
     */
    private BaseActivity activity;

    private FrameLayout frameButton;
    private LinearLayout sheetView;
    private RecyclerView colorList;
    private ColorAdapter colorAdapter;
    private RecyclerView frameList;
    private FrameAdapter frameAdapter;

    /**
     * The frame to fall back to on cancel or back; it is replaced only when OK commits.
     */
    private FrameBean.Frame initialFrame;
    private FrameBean frameBean;

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_frame;
    }

    @Override
    protected Object createModel(Object model) {
        // The incoming model is ignored and a fresh EditorTools.loadFrames() result is returned
        // each time.
        return EditorTools.loadFrames();
    }

    @Override
    protected void setupViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        sheetView = view.findViewById(ResourceIds2.bottom_sheet);
        // The extra layout and the shop button are shown or removed by the feature config flags.
        view.findViewById(ResourceIds2.layout_extra).setVisibility(AppConfig.getInstance().getFeatureConfig().isExtraVisible() ? View.VISIBLE : View.GONE);
        view.findViewById(ResourceIds2.btn_shop).setOnClickListener(this);
        view.findViewById(ResourceIds2.btn_shop).setVisibility(AppConfig.getInstance().getFeatureConfig().isShopEnabled() ? View.VISIBLE : View.GONE);
        frameButton = (FrameLayout) view.findViewById(ResourceIds2.frame_none);
        frameButton.setOnClickListener(this);
        view.findViewById(ResourceIds2.btn_cancel).setOnClickListener(this);
        view.findViewById(ResourceIds2.btn_ok).setOnClickListener(this);
        colorList = (RecyclerView) view.findViewById(ResourceIds2.color_recycler);
        colorList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorAdapter(activity, 0, new ColorAdapter.ColorListener() {

            @Override
            public void onColorSelected(int position, int color) {
                // Position 0 is the picker entry: it collapses an expanded sheet, hides the
                // activity's panel and starts color picking there instead of setting a frame.
                if (position == 0) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(sheetView);
                    if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    if (activity instanceof CollageActivity) {
                        ((CollageActivity) activity).panel.setVisible(false);
                        ((CollageActivity) activity).enterColorPick();
                    } else if (activity instanceof FreestyleActivity) {
                        ((FreestyleActivity) activity).panel.setVisible(false);
                        ((FreestyleActivity) activity).enterColorPick();
                    }
                } else {
                    hidePanel();
                    // Every other position sets a plain color frame whose picker flag is false,
                    // then redraws both lists.
                    setActivityFrame(new FrameBean.Frame(color, false));
                    refreshFrameViews();
                }
            }

            @Override
            public int getSelectedColor() {
                // No frame means color 0 and no picker color, so nothing in the color list is
                // marked.
                return getSelectedFrame() == null ? 0 : getSelectedFrame().getColor();
            }

            @Override
            public boolean isPickerColor() {
                return getSelectedFrame() == null ? false : getSelectedFrame().isPickerColor();
            }
        });
        colorList.setAdapter(colorAdapter);
        frameList = (RecyclerView) view.findViewById(ResourceIds2.frame_recycler);
        frameList.setLayoutManager(new LinearLayoutManager(activity));
        frameAdapter = new FrameAdapter(activity, new FrameAdapter.FrameListener() {

            @Override
            public void onFrameSelected(FrameBean.Frame frame) {
                // Selections are applied only while this fragment is visible and its activity is
                // the top one.
                if (isVisible() && AppContext.getInstance().getTopActivity() == activity) {
                    hidePanel();
                    setActivityFrame(frame);
                    refreshFrameViews();
                }
            }

            @Override
            public FrameBean.Frame getSelectedFrame() {
                return FrameFragment.this.getSelectedFrame();
            }
        });
        frameList.setAdapter(frameAdapter);
        // The views are refreshed before the snapshot so they match the frame the activity already
        // has.
        refreshFrameViews();

        initialFrame = getSelectedFrame();
        // Calling the update handler directly starts the first loadData before checkUpdate runs.
        onFrameUpdate(null);
        EditorTools.checkUpdate();
    }

    @Override
    protected void bindFrame(Object frame, Object arg) {
        // A null result keeps the frame bean already given to the adapter.
        if (arg == null) {
            return;
        }
        frameBean = (FrameBean) arg;
        frameAdapter.setFrameBean(frameBean);
    }

    private void hidePanel() {
        if (activity instanceof CollageActivity) {
            ((CollageActivity) activity).exitColorPick();
        } else if (activity instanceof FreestyleActivity) {
            ((FreestyleActivity) activity).exitColorPick();
        }
    }

    public void showPanel() {
        if (activity instanceof CollageActivity) {
            ((CollageActivity) activity).panel.setVisible(true);
        } else if (activity instanceof FreestyleActivity) {
            ((FreestyleActivity) activity).panel.setVisible(true);
        }
    }

    @Override
    protected boolean shouldInterceptBack() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // References are compared; a different frame is put back before the base class handles
        // back.
        if (initialFrame != getSelectedFrame()) {
            setActivityFrame(initialFrame);
        }
        return super.onBackPressed();
    }

    public FrameBean.Frame getSelectedFrame() {
        if (activity instanceof CollageActivity) {
            return ((CollageActivity) activity).getFrame();
        } else if (activity instanceof FreestyleActivity) {
            return ((FreestyleActivity) activity).getFrame();
        } else {
            return null;
        }
    }

    public void setActivityFrame(FrameBean.Frame frame) {
        if (activity instanceof CollageActivity) {
            ((CollageActivity) activity).setFrame(frame);
        } else if (activity instanceof FreestyleActivity) {
            ((FreestyleActivity) activity).setFrame(frame);
        }
    }

    private void refreshFrameViews() {
        // With no frame, the none button gets a 2dp highlight outline with 4dp corners; any frame
        // clears that outline.
        if (getSelectedFrame() == null) {
            GradientDrawable frameDrawable = new GradientDrawable();
            int cornerSize = DensityUtil.dp2px(activity, 4);
            frameDrawable.setStroke(DensityUtil.dp2px(activity, 2), ContextCompat.getColor(activity, ColorIds.highlight));
            frameDrawable.setCornerRadius(cornerSize);
            frameButton.setForeground(frameDrawable);
        } else {
            frameButton.setForeground(null);
        }
        colorAdapter.refreshAll();
        frameAdapter.refresh();
    }

    public void applyColor(int color) {
        // A color of 0 is ignored.
        if (color != 0) {
            // If the current frame already has a nonzero color, only the color list needs
            // redrawing; coming from no frame or a color-0 frame, the full refresh also clears the
            // none-button outline.
            boolean reset = getSelectedFrame() != null && getSelectedFrame().getColor() != 0;
            setActivityFrame(new FrameBean.Frame(color, true));
            if (reset) {
                colorAdapter.refreshAll();
            } else {
                refreshFrameViews();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 36 is the request code passed to ShopActivity.openForResult below.
        if (requestCode == 36 && Activity.RESULT_OK == resultCode && data != null) {
            FrameBean.Frame frame = data.getParcelableExtra("key_use_frame");
            if (frame != null) {
                setActivityFrame(frame);
            }
            // The views are refreshed even when the result carries no frame.
            refreshFrameViews();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public void onClick(View view) {
        // Any click first leaves color-pick mode on the activity.
        hidePanel();
        int id = view.getId();
        if (id == ResourceIds2.btn_cancel) {
            setActivityFrame(initialFrame);
        } else if (id == ResourceIds2.btn_ok) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(sheetView);
            // A first OK only collapses an expanded sheet; a second OK commits the selection as
            // the new initialFrame and closes.
            if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return;
            } else {
                initialFrame = getSelectedFrame();
            }
        } else if (id == ResourceIds2.btn_shop) {
            // The shop gets type 1 for a collage host, 2 for a freestyle host and 4 otherwise.
            int type = 4;
            if (activity instanceof CollageActivity) {
                type = 1;
            } else if (activity instanceof FreestyleActivity) {
                type = 2;
            }
            ShopActivity.openForResult(this, type, 5, false, 36);
            return;
        } else if (id == ResourceIds2.frame_none) {
            setActivityFrame(null);
            refreshFrameViews();
            return;
        } else {
            // Other ids return early; only cancel and a committed OK reach close.
            return;
        }
        close();
    }

    @Override
    public void onDestroyView() {
        Analytics.release();
        super.onDestroyView();
    }

    @Subscribe
    public void onFrameRefresh(FrameRefreshEvent event) {
        // Redraws the frame list without reloading the data.
        frameAdapter.refresh();
    }

    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent event) {
        // Reloads the frame model.
        loadData();
    }

    @Subscribe
    public void onSelectedFrame(FrameSelectedEvent event) {
        // Applies a frame chosen elsewhere in the same way as a tap in the list, minus the
        // visibility check.
        hidePanel();
        setActivityFrame(event.getFrame());
        refreshFrameViews();
    }
}
