/*
 * Shows a dialog of four style options that edits the slide mode preference. The current mode is
 * read from PreferenceStore at construction, option buttons move the selection, and confirm saves
 * it. On confirm, the optional listener gets the string named by SlideOptions.slideModeNames at
 * that index. updateSelection mirrors selectedIndex onto the four ColorImageViews, so it runs only
 * once they are assigned.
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

public class ThemeStyleDialog extends BaseDialog implements View.OnClickListener {
    private ColorImageView styleView1;
    private ColorImageView styleView2;
    private ColorImageView styleView3;
    private ColorImageView styleView4;
    private final StyleSelectListener listener;
    /**
     * Index 0 to 3, matching styleView1 to styleView4; any other value leaves every option
     * unselected.
     */
    private int selectedIndex;

    public interface StyleSelectListener {
        void onStyleSelected(String str);
    }

    public ThemeStyleDialog(Context context, StyleSelectListener styleSelectListener) {
        super(context);
        this.listener = styleSelectListener;
        // Read once per instance, so cancelling leaves the preference unchanged.
        this.selectedIndex = PreferenceStore.getInstance().getSlideMode();
    }

    /**
     * Clears all four options, then selects the one matching selectedIndex.
     */
    private void updateSelection() {
        clearSelection();
        int i = this.selectedIndex;
        if (i == 0) {
            this.styleView1.setSelected(true);
        } else if (i == 1) {
            this.styleView2.setSelected(true);
        } else if (i == 2) {
            this.styleView3.setSelected(true);
        } else if (i == 3) {
            this.styleView4.setSelected(true);
        }
    }

    private void clearSelection() {
        this.styleView1.setSelected(false);
        this.styleView2.setSelected(false);
        this.styleView3.setSelected(false);
        this.styleView4.setSelected(false);
    }

    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(this.context).inflate(LayoutIds.layoutThemeStyle, null);
        inflate.findViewById(ViewIds.style1Button).setOnClickListener(this);
        inflate.findViewById(ViewIds.style2Button).setOnClickListener(this);
        inflate.findViewById(ViewIds.style3Button).setOnClickListener(this);
        inflate.findViewById(ViewIds.style4Button).setOnClickListener(this);
        inflate.findViewById(ViewIds.confirmButton).setOnClickListener(this);
        inflate.findViewById(ViewIds.dismissButton).setOnClickListener(this);
        this.styleView1 = inflate.findViewById(ViewIds.styleView1);
        this.styleView2 = inflate.findViewById(ViewIds.styleView2);
        this.styleView3 = inflate.findViewById(ViewIds.styleView3);
        this.styleView4 = inflate.findViewById(ViewIds.styleView4);
        // Runs after all four views are assigned, because updateSelection touches each of them.
        updateSelection();
        return inflate;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Option taps update only the in-memory index and the display; nothing is saved until
        // confirm.
        if (id == ViewIds.style1Button) {
            this.selectedIndex = 0;
            updateSelection();
        } else if (id == ViewIds.style2Button) {
            this.selectedIndex = 1;
            updateSelection();
        } else if (id == ViewIds.style3Button) {
            this.selectedIndex = 2;
            updateSelection();
        } else if (id == ViewIds.style4Button) {
            this.selectedIndex = 3;
            updateSelection();
        } else if (id == ViewIds.confirmButton) {
            // Saves the mode, notifies the listener only if one was given, and always dismisses.
            PreferenceStore.getInstance().setSlideMode(this.selectedIndex);
            if (this.listener != null) {
                this.listener.onStyleSelected(this.context.getString(SlideOptions.slideModeNames[this.selectedIndex]));
            }
            dismiss();
        } else if (id == ViewIds.dismissButton) {
            // Closes without saving, so the stored mode stays as it was.
            dismiss();
        }
    }
}
