/*
 * Shows a dialog of six color swatches that edits the slide animation type preference. The current
 * index is read from PreferenceStore at construction, swatch buttons move the selection, and
 * confirm writes it back. On confirm, the optional listener gets the display string looked up in
 * SlideOptions.slideAnimTypeNames at that index. selectedIndex is the only selection state, and
 * updateSelection mirrors it onto the six ColorImageViews, so those views must exist before it
 * runs.
 */
package app.dialog;

import app.core.PreferenceStore;
import app.res.LayoutIds;
import app.res.ViewIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.module.theme.view.ColorImageView;

import app.slide.SlideOptions;

import app.base.BaseDialog;

public class ThemeColorDialog extends BaseDialog implements View.OnClickListener {
    private ColorImageView colorView1;
    private ColorImageView colorView2;
    private ColorImageView colorView3;
    private ColorImageView colorView4;
    private ColorImageView colorView5;
    private ColorImageView colorView6;
    private final ColorSelectListener listener;
    /**
     * Index 0 to 5, matching colorView1 to colorView6; a value outside that range leaves every
     * swatch unselected.
     */
    private int selectedIndex;

    public interface ColorSelectListener {
        void onColorSelected(String str);
    }

    public ThemeColorDialog(Context context, ColorSelectListener colorSelectListener) {
        super(context);
        this.listener = colorSelectListener;
        // Read once per dialog instance, so cancelling leaves the stored preference as it was.
        this.selectedIndex = PreferenceStore.getInstance().getSlideAnimType();
    }

    /**
     * Clears all six swatches, then selects the one matching selectedIndex, so at most one is
     * selected at a time.
     */
    private void updateSelection() {
        clearSelection();
        int i = this.selectedIndex;
        switch (i) {
            case 0:
                this.colorView1.setSelected(true);
                return;
            case 1:
                this.colorView2.setSelected(true);
                return;
            case 2:
                this.colorView3.setSelected(true);
                return;
            case 3:
                this.colorView4.setSelected(true);
                return;
            case 4:
                this.colorView5.setSelected(true);
                return;
            case 5:
                this.colorView6.setSelected(true);
                return;
            default:
                return;
        }
    }

    private void clearSelection() {
        this.colorView1.setSelected(false);
        this.colorView2.setSelected(false);
        this.colorView3.setSelected(false);
        this.colorView4.setSelected(false);
        this.colorView5.setSelected(false);
        this.colorView6.setSelected(false);
    }

    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(this.context).inflate(LayoutIds.layoutThemeColor, null);
        // The clickable buttons are separate views from the ColorImageViews that show the
        // selection.
        inflate.findViewById(ViewIds.color1Button).setOnClickListener(this);
        inflate.findViewById(ViewIds.color2Button).setOnClickListener(this);
        inflate.findViewById(ViewIds.color3Button).setOnClickListener(this);
        inflate.findViewById(ViewIds.color4Button).setOnClickListener(this);
        inflate.findViewById(ViewIds.color5Button).setOnClickListener(this);
        inflate.findViewById(ViewIds.color6Button).setOnClickListener(this);
        inflate.findViewById(ViewIds.confirmButton).setOnClickListener(this);
        inflate.findViewById(ViewIds.dismissButton).setOnClickListener(this);
        this.colorView1 = inflate.findViewById(ViewIds.colorView1);
        this.colorView2 = inflate.findViewById(ViewIds.colorView2);
        this.colorView3 = inflate.findViewById(ViewIds.colorView3);
        this.colorView4 = inflate.findViewById(ViewIds.colorView4);
        this.colorView5 = inflate.findViewById(ViewIds.colorView5);
        this.colorView6 = inflate.findViewById(ViewIds.colorView6);
        // Runs only after all six views are assigned, because updateSelection touches each of
        // them.
        updateSelection();
        return inflate;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Swatch taps change only the in-memory index and the display; nothing is saved until
        // confirm.
        if (id == ViewIds.color1Button) {
            this.selectedIndex = 0;
            updateSelection();
        } else if (id == ViewIds.color2Button) {
            this.selectedIndex = 1;
            updateSelection();
        } else if (id == ViewIds.color3Button) {
            this.selectedIndex = 2;
            updateSelection();
        } else if (id == ViewIds.color4Button) {
            this.selectedIndex = 3;
            updateSelection();
        } else if (id == ViewIds.color5Button) {
            this.selectedIndex = 4;
            updateSelection();
        } else if (id == ViewIds.color6Button) {
            this.selectedIndex = 5;
            updateSelection();
        } else if (id == ViewIds.confirmButton) {
            // Confirm saves the index, notifies the listener only if one was given, and always
            // dismisses.
            PreferenceStore.getInstance().setSlideAnimType(this.selectedIndex);
            if (this.listener != null) {
                this.listener.onColorSelected(this.context.getString(SlideOptions.slideAnimTypeNames[this.selectedIndex]));
            }
            dismiss();
        } else if (id == ViewIds.dismissButton) {
            // Closes without saving, and the pending index is lost with this instance.
            dismiss();
        }
    }
}
