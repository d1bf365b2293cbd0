/*
 * Bottom sheet that offers three ways to start a collage and one promoted gift entry.
 * onCreateContentView inflates the layout and sends all four item clicks to onClick. Under a dark
 * theme it turns off the background tint of the three collage items. It then fills the gift icon
 * through loadGiftImage, which needs giftImage already bound. onClick launches the screen for the
 * tapped item and then dismisses the sheet.
 */
package app.dialog;

import app.core.MediaActions;
import app.res.ResourceIdBlockG;
import app.res.ResourceIds;
import app.res.ResourceIds2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.prisario.appwall.GiftEntity;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.module.theme.view.ColorLinearLayout;

import base.BaseSheet;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeManager;

import gift.GiftManager;

public class CollageMenuFragment extends BaseSheet implements View.OnClickListener {

    private ColorImageView giftImage;

    public static CollageMenuFragment newInstance() {
        return new CollageMenuFragment();
    }

    /**
     * Picks a gift from the manager's list through findGift, which uses the code string only in
     * its last search. If no gift is found, or the gift's icon URL is null or empty, the view
     * shows the tinted local placeholder. Otherwise tint is switched off so the remote icon keeps
     * its own colours, and Glide loads it with a placeholder chosen by the current theme.
     */
    private void loadGiftImage() {
        GiftManager manager = GiftManager.getInstance();
        GiftEntity giftEntity = (GiftEntity) manager.getGifts().fetch(gifts -> findGift("photo.video.maker.music.slideshow", gifts));
        if (giftEntity == null || TextUtils.isEmpty(giftEntity.getIconUrl())) {
            giftImage.setTintEnabled(true);
            giftImage.setImageResource(ResourceIds.giftPlaceholder);
            return;
        }

        giftImage.setTintEnabled(false);
        if (ThemeManager.getInstance().getCurrentTheme().isDarkTheme()) {
            Glide.with(context).load(giftEntity.getIconUrl())
                .placeholder(ResourceIds.giftPlaceholder)
                .into(giftImage);
        } else {
            Glide.with(context).load(giftEntity.getIconUrl())
                .placeholder(ResourceIds.giftPlaceholderLight)
                .into(giftImage);
        }
    }

    // Prefers entries matching the video maker names, then falls back to the given code.
    private static GiftEntity findGift(String code, List gifts) {
        // The list gets three passes, so a match in an earlier pass wins over a later one even
        // when it sits further down the list. Entries with a null package name or gift code are
        // skipped, and an empty list or no match returns null. Every element must be a GiftEntity
        // for the cast to hold.
        for (GiftEntity gift : (List<GiftEntity>) gifts) {
            String packageName = gift.getPackageName();
            if (packageName != null && packageName.contains("videomaker"))
                return gift;
        }
        for (GiftEntity gift : (List<GiftEntity>) gifts) {
            String packageName = gift.getPackageName();
            if (packageName != null && packageName.contains("veditorMaker"))
                return gift;
        }
        for (GiftEntity gift : (List<GiftEntity>) gifts) {
            String giftCode = gift.getGiftCode();
            if (giftCode != null && giftCode.contains(code)) return gift;
        }
        return null;
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(context).inflate(ResourceIdBlockG.collageMenu, null);
        ColorLinearLayout emptyLayout = contentView.findViewById(ResourceIds2.collageEmptyItem);
        ColorLinearLayout imagePicker = contentView.findViewById(ResourceIds2.collageImageItem);
        ColorLinearLayout collagePicker = contentView.findViewById(ResourceIds2.collagePickerItem);
        emptyLayout.setOnClickListener(this);
        imagePicker.setOnClickListener(this);
        collagePicker.setOnClickListener(this);

        giftImage = contentView.findViewById(ResourceIds2.giftImage);
        contentView.findViewById(ResourceIds2.giftItem).setOnClickListener(this);

        // Only the dark theme changes these items; under other themes their background tint stays
        // as the layout sets it.
        if (ThemeManager.getInstance().getCurrentTheme().isDarkTheme()) {
            emptyLayout.setBackgroundTintEnabled(false);
            imagePicker.setBackgroundTintEnabled(false);
            collagePicker.setBackgroundTintEnabled(false);
        }

        loadGiftImage();
        return contentView;
    }

    @Override
    public void onClick(View view) {
        // The two picker modes both start with an empty list of preselected items. The gift branch
        // casts the context to BaseActivity, so the sheet must be attached to one.
        if (view.getId() == ResourceIds2.collageEmptyItem) {
            CollageSelectActivity.startEmpty(context);
        } else if (view.getId() == ResourceIds2.collageImageItem) {
            CollageSelectActivity.startForCollage(context, new ArrayList<>());
        } else if (view.getId() == ResourceIds2.collagePickerItem) {
            CollageSelectActivity.startWithSelected(context, new ArrayList<>());
        } else if (view.getId() == ResourceIds2.giftItem) {
            MediaActions.openSlideshowApp((BaseActivity) context);
        }
        // Runs after every click, including an id that matches no branch, so the sheet closes
        // whatever was tapped.
        dismiss();
    }
}
