/*
 * Dialog for choosing one of three video overlay styles. The constructor seeds the pending index
 * from DisplaySettings, and item clicks move it. The primary button saves the index, reports the
 * style's display name from VideoOverlayView.STYLE_NAMES and dismisses; the secondary button
 * dismisses without saving. Only the chosen image is both selected and tinted, so clearSelection
 * resets both flags on all three images first.
 */
package app.dialog;

import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;

import playback.DisplaySettings;

import app.base.BaseDialog;

public class VideoOverlayDialog extends BaseDialog implements View.OnClickListener {

    public interface OnStyleSelectedListener {
        void onSelected(String styleName);
    }

    private final OnStyleSelectedListener listener;
    /**
     * Index 0 to 2 matches the three images and STYLE_NAMES; any other value leaves no image
     * selected or tinted.
     */
    private int selectedIndex;
    private ColorImageView firstImage;
    private ColorImageView secondImage;
    private ColorImageView thirdImage;

    public VideoOverlayDialog(Context context, OnStyleSelectedListener listener) {
        super(context);
        this.listener = listener;
        selectedIndex = DisplaySettings.getInstance().getOverlayStyle();
    }

    private void updateSelection() {
        // Clearing first keeps exactly one image selected and tinted for indices 0 to 2. For
        // example, moving from 2 to 0 untints the third image before the first is tinted.
        clearSelection();
        switch (selectedIndex) {
            case 0:
                firstImage.setSelected(true);
                firstImage.setTintEnabled(true);
                break;
            case 1:
                secondImage.setSelected(true);
                secondImage.setTintEnabled(true);
                break;
            case 2:
                thirdImage.setSelected(true);
                thirdImage.setTintEnabled(true);
                break;
        }
    }

    private void clearSelection() {
        firstImage.setSelected(false);
        secondImage.setSelected(false);
        thirdImage.setSelected(false);
        firstImage.setTintEnabled(false);
        secondImage.setTintEnabled(false);
        thirdImage.setTintEnabled(false);
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceIdBlockG.videoOverlayDialog, null);
        contentView.findViewById(ResourceIds2.overlayFirstItem).setOnClickListener(this);
        contentView.findViewById(ResourceIds2.overlaySecondItem).setOnClickListener(this);
        contentView.findViewById(ResourceIds2.overlayThirdItem).setOnClickListener(this);
        contentView.findViewById(ResourceIds2.dialogPrimary).setOnClickListener(this);
        contentView.findViewById(ResourceIds2.dialogSecondary).setOnClickListener(this);

        firstImage = contentView.findViewById(ResourceIds2.overlayFirstImage);
        secondImage = contentView.findViewById(ResourceIds2.overlaySecondImage);
        thirdImage = contentView.findViewById(ResourceIds2.overlayThirdImage);

        // Runs after the three image fields are assigned, since updateSelection dereferences them.
        updateSelection();
        return contentView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds2.overlayFirstItem) {
            selectedIndex = 0;
            updateSelection();
        } else if (id == ResourceIds2.overlaySecondItem) {
            selectedIndex = 1;
            updateSelection();
        } else if (id == ResourceIds2.overlayThirdItem) {
            selectedIndex = 2;
            updateSelection();
        } else if (id == ResourceIds2.dialogPrimary) {
            // The index is stored before the listener runs, and the listener gets the resource
            // string at STYLE_NAMES[selectedIndex].
            DisplaySettings.getInstance().setOverlayStyle(selectedIndex);
            if (listener != null) {
                listener.onSelected(context.getString(VideoOverlayView.STYLE_NAMES[selectedIndex]));
            }
            dismiss();
        } else if (id == ResourceIds2.dialogSecondary) {
            // Leaves DisplaySettings untouched, and the pending index is discarded with the
            // dialog.
            dismiss();
        }
    }
}
