/*
 * Dialog offering three scale modes as three images, with the chosen one marked selected. The
 * constructor seeds the pending index from DisplaySettings, and the three item clicks change it.
 * The primary button saves the index to DisplaySettings, reports its display name to the listener
 * and dismisses. The secondary button dismisses without saving. updateSelection uses the image
 * fields, so it works only after createContentView has bound them.
 */
package app.dialog;

import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.module.theme.view.ColorImageView;

import playback.DisplaySettings;
import playback.ScaleNames;

import app.base.BaseDialog;

public class ScaleModeDialog extends BaseDialog implements View.OnClickListener {

    public interface OnScaleSelectedListener {
        void onSelected(String scaleName);
    }

    private final OnScaleSelectedListener listener;
    /**
     * Index 0 to 2 maps to the first, second and third image and to the matching ScaleNames.NAMES
     * entry.
     */
    private int selectedIndex;
    private ColorImageView firstImage;
    private ColorImageView secondImage;
    private ColorImageView thirdImage;

    public ScaleModeDialog(Context context, OnScaleSelectedListener listener) {
        super(context);
        this.listener = listener;
        selectedIndex = DisplaySettings.getInstance().getScaleMode();
    }

    private void updateSelection() {
        clearSelection();
        // After clearSelection, a value outside 0 to 2 leaves all three images unselected.
        switch (selectedIndex) {
            case 0:
                firstImage.setSelected(true);
                break;
            case 1:
                secondImage.setSelected(true);
                break;
            case 2:
                thirdImage.setSelected(true);
                break;
        }
    }

    private void clearSelection() {
        firstImage.setSelected(false);
        secondImage.setSelected(false);
        thirdImage.setSelected(false);
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceIdBlockG.scaleModeDialog, null);
        contentView.findViewById(ResourceIds2.scaleFirstItem).setOnClickListener(this);
        contentView.findViewById(ResourceIds2.scaleSecondItem).setOnClickListener(this);
        contentView.findViewById(ResourceIds2.scaleThirdItem).setOnClickListener(this);
        contentView.findViewById(ResourceIds2.dialogPrimary).setOnClickListener(this);
        contentView.findViewById(ResourceIds2.dialogSecondary).setOnClickListener(this);

        firstImage = contentView.findViewById(ResourceIds2.scaleFirstImage);
        secondImage = contentView.findViewById(ResourceIds2.scaleSecondImage);
        thirdImage = contentView.findViewById(ResourceIds2.scaleThirdImage);

        updateSelection();
        return contentView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds2.scaleFirstItem) {
            selectedIndex = 0;
            updateSelection();
        } else if (id == ResourceIds2.scaleSecondItem) {
            selectedIndex = 1;
            updateSelection();
        } else if (id == ResourceIds2.scaleThirdItem) {
            selectedIndex = 2;
            updateSelection();
        } else if (id == ResourceIds2.dialogPrimary) {
            // The index is saved before the listener runs, and the name is read from resources at
            // the same index; for example, index 1 reports the string at NAMES[1].
            DisplaySettings.getInstance().setScaleMode(selectedIndex);
            if (listener != null) {
                listener.onSelected(context.getString(ScaleNames.NAMES[selectedIndex]));
            }
            dismiss();
        } else if (id == ResourceIds2.dialogSecondary) {
            // Cancel leaves DisplaySettings unchanged, and the pending index is dropped with the
            // dialog.
            dismiss();
        }
    }
}
