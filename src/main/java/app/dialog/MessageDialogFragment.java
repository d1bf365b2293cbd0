/*
 * Shows a themed message dialog with OK and cancel buttons. The message and the OK listener can be
 * set before or after the view exists. Each setter stores its value and applies it to the view if
 * the view is already built, and onCreateContentView applies whatever was stored earlier. Without
 * an OK listener, OK just closes the dialog like cancel does.
 */
package app.dialog;

import app.res.ResourceIdBlockG;
import app.res.ResourceIds;
import app.res.ResourceIds2;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;

import com.prisario.base.activity.BaseDialogFragment;
import app.skin.GalleryTheme;
import theme.ThemeManager;

public class MessageDialogFragment extends BaseDialogFragment {
    private String message;
    private TextView messageView;
    private TextView okButton;
    private View.OnClickListener okListener;

    @Override
    protected Drawable createBackground() {

        GalleryTheme theme = (GalleryTheme) ThemeManager.getInstance().getTheme();
        int defaultIcon = ResourceIds.messageDialogBackground;
        // A dark theme picks the dark background, and any other theme uses the default one.
        int iconRes = theme.isDarkTheme() ? ResourceIds.messageDialogBackgroundDark : defaultIcon;
        return this.activity.getResources().getDrawable(iconRes);
    }

    public static MessageDialogFragment newInstance(BaseActivity baseActivity) {
        return new MessageDialogFragment();
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(ResourceIdBlockG.messageDialog, null);
        this.messageView = (TextView) inflate.findViewById(ResourceIds2.dialogTitle);
        this.okButton = (TextView) inflate.findViewById(ResourceIds2.dialogConfirm);
        // An empty or null stored message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(this.message)) {
            this.messageView.setText(this.message);
        }
        // A listener set after this point replaces the default through setOkListener.
        View.OnClickListener onClickListener = this.okListener;
        // If okListener is not set before the view is built, OK just closes the dialog.
        if (onClickListener != null) {
            this.okButton.setOnClickListener(onClickListener);
        } else {
            this.okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MessageDialogFragment.this.onCloseClick(view);
                }
            });
        }
        inflate.findViewById(ResourceIds2.dialogCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MessageDialogFragment.this.onCloseClick(view);
            }
        });
        return inflate;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    public void setOkListener(View.OnClickListener listener) {
        this.okListener = listener;
        // A null listener is stored but not applied, so the button keeps its current click action.
        if (this.okButton != null && listener != null) {
            this.okButton.setOnClickListener(listener);
        }
    }

    public void setMessage(String str) {
        this.message = str;
        TextView textView = this.messageView;
        // Once the view exists, setMessage applies the value directly, even when it is null or
        // empty.
        if (textView != null) {
            textView.setText(str);
        }
    }
}
