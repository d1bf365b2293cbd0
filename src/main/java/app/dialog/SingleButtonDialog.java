/*
 * Centred dialog with no header or footer, holding a single button that dismisses and then calls
 * the optional listener. The button's background is built at view creation from the theme's accent
 * colour. It therefore shows the theme that is current when the view is made.
 */
package app.dialog;

import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import util.DensityUtil;
import util.DrawableUtil;
import util.ScreenUtil;

import app.base.BaseDialog;

import theme.ThemeManager;

public class SingleButtonDialog extends BaseDialog {

    private final View.OnClickListener clickListener;

    public SingleButtonDialog(Context context, View.OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getDialogWidth() {
        // Width is the current screen width minus 88dp. At density 3, a 1080px width gives 1080 - 264
        // = 816px.
        return ScreenUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 88.0F);
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected boolean hasFooter() {
        return false;
    }

    private void onButtonClicked(View clickedView) {
        dismiss();
        // Runs only when the listener is non-null, after the dialog is already dismissed.
        if (clickListener != null) clickListener.onClick(clickedView);
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceIdBlockG.singleButtonDialog, null);
        // The button is cast to TextView below, so the layout's primary view must be a TextView.
        // Its background is rebuilt from the current accent colour each time the content view is
        // created.
        View button = contentView.findViewById(ResourceIds2.dialogPrimary);
        ((TextView) button).setBackground(DrawableUtil.createRoundedBackground(
            ThemeManager.getInstance().getCurrentTheme().getAccentColor(), 0xb3ffffff, DensityUtil.dpToPx(context, 100.0F)));
        button.setOnClickListener(clickedView -> onButtonClicked(clickedView));
        return contentView;
    }
}
