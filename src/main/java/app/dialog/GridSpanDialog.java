/*
 * Shows five column choices, keeps the pick in selectedSpan while the dialog is open, and on
 * confirm saves it and posts a change event on the default EventBus. onCreateView seeds
 * selectedSpan from the current column setting and binds the check views before calling
 * updateSpanSelection. Each later row click sets selectedSpan and redraws the checks.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseDialog;
import app.core.AppConfig;
import app.core.PreferenceStore;
import event.ColumnsChangeEvent;
import event.ImageColumnsChangeEvent;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import theme.ThemeManager;
import event.EventBus;

/**
 * Lets the user choose 2 to 6 grid columns. An isSlideshow of 0 edits AppConfig.albumColumn, and
 * any other value edits AppConfig.imageColumn.
 */
public class GridSpanDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Only zero versus non-zero is ever tested on this value.
     */
    private final int isSlideshow;
    private ImageView span2View;
    private ImageView span3View;
    private ImageView span4View;
    private ImageView span5View;
    /**
     * Column count currently chosen. It starts as the config value, so it can lie outside 2 to 6
     * if the config holds such a value.
     */
    private int selectedSpan;
    private ImageView span6View;

    public GridSpanDialog(Context context, int isSlideshow) {
        super(context);
        this.isSlideshow = isSlideshow;
    }

    /**
     * Clears all five checks first so that at most one is shown. A span outside 2 to 6 hits the
     * default branch and leaves every check cleared; for example, a stored 7 shows no selection.
     */
    private void updateSpanSelection() {
        this.span2View.setSelected(false);
        this.span3View.setSelected(false);
        this.span4View.setSelected(false);
        this.span5View.setSelected(false);
        this.span6View.setSelected(false);
        switch (this.selectedSpan) {
            case 2:
                this.span2View.setSelected(true);
                return;
            case 3:
                this.span3View.setSelected(true);
                return;
            case 4:
                this.span4View.setSelected(true);
                return;
            case 5:
                this.span5View.setSelected(true);
                return;
            case 6:
                this.span6View.setSelected(true);
                return;
            default:
                return;
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // The background drawable is taken from the current theme's dialog style through Themes.
        return Themes.getIconDrawable(ThemeManager.getInstance().getTheme().getDialogStyle());
    }

    @Override
    protected View onCreateView() {
        View inflate = LayoutInflater.from(context).inflate(LayoutIds.dialog_grid_span, null);
        // Read before any click can change it, so confirm compares against the same config field
        // it started from.
        this.selectedSpan = isSlideshow == 0 ? AppConfig.albumColumn : AppConfig.imageColumn;
        inflate.findViewById(ViewIds.span_2_layout).setOnClickListener(this);
        inflate.findViewById(ViewIds.span_3_layout).setOnClickListener(this);
        inflate.findViewById(ViewIds.span_4_layout).setOnClickListener(this);
        inflate.findViewById(ViewIds.span_5_layout).setOnClickListener(this);
        inflate.findViewById(ViewIds.span_6_layout).setOnClickListener(this);
        inflate.findViewById(ViewIds.dialog_confirm).setOnClickListener(this);
        inflate.findViewById(ViewIds.dialog_cancel).setOnClickListener(this);
        this.span2View = (ImageView) inflate.findViewById(ViewIds.span_2_check);
        this.span3View = (ImageView) inflate.findViewById(ViewIds.span_3_check);
        this.span4View = (ImageView) inflate.findViewById(ViewIds.span_4_check);
        this.span5View = (ImageView) inflate.findViewById(ViewIds.span_5_check);
        this.span6View = (ImageView) inflate.findViewById(ViewIds.span_6_check);
        ((TextView) inflate.findViewById(ViewIds.span_2_text)).setText(context.getString(StringIds.columns_format, String.valueOf(2)));
        ((TextView) inflate.findViewById(ViewIds.span_3_text)).setText(context.getString(StringIds.columns_format, String.valueOf(3)));
        ((TextView) inflate.findViewById(ViewIds.span_4_text)).setText(context.getString(StringIds.columns_format, String.valueOf(4)));
        ((TextView) inflate.findViewById(ViewIds.span_5_text)).setText(context.getString(StringIds.columns_format, String.valueOf(5)));
        ((TextView) inflate.findViewById(ViewIds.span_6_text)).setText(context.getString(StringIds.columns_format, String.valueOf(6)));
        // Needs the check views assigned above; called earlier, the setSelected calls would hit
        // null fields.
        updateSpanSelection();
        return inflate;
    }

    @Override
    public void onClick(View view) {
        // Row clicks only update the selection; config and preferences are written only on
        // confirm.
        int id = view.getId();
        if (id == ViewIds.span_2_layout) {
            this.selectedSpan = 2;
            updateSpanSelection();
        } else if (id == ViewIds.span_3_layout) {
            this.selectedSpan = 3;
            updateSpanSelection();
        } else if (id == ViewIds.span_4_layout) {
            this.selectedSpan = 4;
            updateSpanSelection();
        } else if (id == ViewIds.span_5_layout) {
            this.selectedSpan = 5;
            updateSpanSelection();
        } else if (id == ViewIds.span_6_layout) {
            this.selectedSpan = 6;
            updateSpanSelection();
        } else if (id == ViewIds.dialog_confirm) {
            // Nothing is written or posted when the pick equals the current value. Otherwise
            // AppConfig is updated, then the preference, then a ColumnsChangeEvent or
            // ImageColumnsChangeEvent is posted.
            if (this.isSlideshow == 0) {
                // If an out-of-range config value was never changed by a click, selectedSpan still
                // equals it, so confirm writes and posts nothing.
                if (this.selectedSpan != AppConfig.albumColumn) {
                    AppConfig.albumColumn = this.selectedSpan;
                    PreferenceStore.getInstance().setAlbumColumn(this.selectedSpan);
                    EventBus.getDefault().post(new ColumnsChangeEvent());
                }
            } else if (this.selectedSpan != AppConfig.imageColumn) {
                AppConfig.imageColumn = this.selectedSpan;
                PreferenceStore.getInstance().setImageColumn(this.selectedSpan);
                EventBus.getDefault().post(new ImageColumnsChangeEvent());
            }
            // Dismisses whether or not anything changed.
            dismiss();
        } else if (id == ViewIds.dialog_cancel) {
            dismiss();
        }
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
