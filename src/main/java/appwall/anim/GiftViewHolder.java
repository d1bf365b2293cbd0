/*
 * Binds a gift's icon, title, description and badge into views that already exist in an
 * AppWallLayout, using AnimParams defaults when no gift is set. The views are looked up once in
 * the constructor, then filled by setGiftEntity(null). openGift starts GiftActivity and hands the
 * current gift to GiftManager.
 */
package appwall.anim;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.AppWallLayout;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.model.switcher.AnimParams;

import giftutil.GiftFlags;

import resources.AppWallDrawables;
import resources.AppWallIds;

import gift.GiftManager;

import image.ImageLoader;

public class GiftViewHolder {

    private AppWallLayout layout;
    private AnimParams animParams;

    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView badgeView;

    private GiftEntity gift;

    public GiftViewHolder(AppWallLayout layout, AnimParams animParams) {
        this.layout = layout;
        this.animParams = animParams;
        createViews();
        setGiftEntity(null);
    }

    /**
     * A view missing from the layout stays null, and the matching bind method skips it.
     */
    private void createViews() {
        iconView = layout.findViewById(AppWallIds.giftIcon);
        titleView = layout.findViewById(AppWallIds.giftTitle);
        subtitleView = layout.findViewById(AppWallIds.giftDescription);
        badgeView = layout.findViewById(AppWallIds.giftBadge);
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
     * The first badge flag wins over the second, and the badge is hidden when neither is set or
     * there is no gift.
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

    /**
     * GiftActivity starts on every call, and showGift follows only when a gift is set.
     */
    public void openGift() {
        Context context = layout.getContext();
        GiftEntity gift = this.gift;
        GiftActivity.start(context, 0);
        if (gift == null) {
            return;
        }
        GiftManager.getInstance().showGift(gift);
    }

    /**
     * Rebinds unless the same non-null instance is passed again; null always redraws the defaults.
     */
    public void setGiftEntity(GiftEntity gift) {
        if (gift == null || this.gift != gift) {
            this.gift = gift;
            bindIcon();
            bindTitle();
            bindSubtitle();
            bindBadge();
        }
    }
}
