/*
 * Holds one gift card view that it inflates into a parent ViewGroup and fills from a GiftEntity,
 * using AnimParams defaults when no gift is set. The constructor inflates the layout, records the
 * child's position and then binds the empty state. setGiftEntity rebinds the icon, title, subtitle
 * and badge. handleActions turns a bit mask into recording, launching and display calls, with
 * GiftActivity as the fallback.
 */
package appwall.anim;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.model.switcher.AnimParams;

import giftutil.DebugLog;
import giftutil.GiftFlags;

import resources.AppWallDrawables;
import resources.AppWallIds;

import gift.GiftManager;

import launcher.GiftLauncher;

import image.ImageLoader;

public class GiftAnimHolder {

    private ViewGroup parent;
    private AnimParams animParams;

    private View childView;
    private int childIndex;

    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView badgeView;

    private GiftEntity gift;

    public GiftAnimHolder(ViewGroup parent, AnimParams animParams) {
        this.parent = parent;
        this.animParams = animParams;
        createChildView();
        setGiftEntity(null);
    }

    private void createChildView() {
        // View.inflate with a non-null root attaches the new view to parent, which makes it the
        // last child. Its index is captured right after and kept for getChildIndex.
        View.inflate(parent.getContext(), animParams.getLayoutId(), parent);
        childIndex = parent.getChildCount() - 1;
        childView = parent.getChildAt(childIndex);

        // 初始化视图
        iconView = childView.findViewById(AppWallIds.giftIcon);
        titleView = childView.findViewById(AppWallIds.giftTitle);
        subtitleView = childView.findViewById(AppWallIds.giftDescription);
        badgeView = childView.findViewById(AppWallIds.giftBadge);
        if (DebugLog.isEnabled()) Log.e("AnimChildHolder", "createChildView:" + parent.getChildCount());
    }

    private void bindIcon() {
        if (iconView != null) {
            ImageLoader.load(iconView, gift == null ? null : gift.getIconPath(), animParams.getDefaultIcon());
        }
    }

    private void bindSubtitle() {
        if (subtitleView != null) {
            subtitleView.setText(gift == null ? animParams.getDefaultDescription() : gift.getDescription());
        }
    }

    private void bindTitle() {
        if (titleView != null) {
            titleView.setText(gift == null ? animParams.getDefaultTitle() : gift.getTitle());
        }
    }

    /**
     * The first flag takes priority over the second. With neither flag set, or with no gift, the
     * badge is hidden.
     */
    private void bindBadge() {
        if (badgeView != null) {
            if (gift != null) {
                boolean[] value = GiftFlags.getBadgeFlags(gift);
                if (value[0]) {
                    badgeView.setImageResource(AppWallDrawables.primaryBadge);
                    badgeView.setVisibility(View.VISIBLE);
                    return;
                } else if (value[1]) {
                    badgeView.setImageResource(AppWallDrawables.secondaryBadge);
                    badgeView.setVisibility(View.VISIBLE);
                    return;
                }
            }
            badgeView.setVisibility(View.GONE);
        }
    }

    public GiftEntity getGift() {
        return gift;
    }

    public int getChildIndex() {
        return childIndex;
    }

    /**
     * The bits combine. For example, 5 with a gift records and launches it, then passes it to
     * showGift without starting GiftActivity. Mode 0, or mode 1 or 4 with no gift, ends in the
     * fallback start.
     */
    public void handleActions(int mode) {
        Context context = parent.getContext();
        GiftEntity gift = this.gift;
        boolean result = false;
        // 标志位1：记录点击并启动礼物
        if ((mode & 1) == 1 && gift != null) {
            GiftManager.getInstance().getRecorder().record(gift, true);
            GiftLauncher.open(context, gift, null);
            result = true;
        }
        // 标志位2：打开 GiftActivity
        if ((mode & 2) == 2) {
            GiftActivity.start(context, 0);
            result = true;
        }
        // 标志位4：交给 GiftManager 处理
        if ((mode & 4) == 4 && gift != null) {
            GiftManager.getInstance().showGift(gift);
            result = true;
        }
        // 未执行任何操作时打开 GiftActivity
        if (!result) {
            GiftActivity.start(context, 0);
        }
    }

    public void setGiftEntity(GiftEntity gift) {
        if (DebugLog.isEnabled())
            Log.e("AnimChildHolder", "setGiftEntity:" + getChildIndex() + " title:" + (gift == null
                    ? "null"
                    : gift.getTitle()));
        // Compared by reference, so passing the same instance again skips rebinding, while null
        // always rebinds and redraws the defaults.
        if (gift == null || this.gift != gift) {
            this.gift = gift;
            bindIcon();
            bindTitle();
            bindSubtitle();
            bindBadge();
        }
    }
}
