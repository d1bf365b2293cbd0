package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import theme.ThemeManager;

/**
 * A check mark, radio mark or icon drawn in the theme colour while it is selected (checked) and
 * plain otherwise. A linked view (the frame around a check box) takes the same selected state.
 */
public class ColorImageView extends AppCompatImageView {

    private View linkedView;
    private boolean tintEnabled = true;

    public ColorImageView(Context context) {
        super(context);
        applyTint();
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint();
    }

    /** The view that is selected together with this one. */
    public void setLinkedView(View view) {
        linkedView = view;
        if (view != null) {
            view.setSelected(isSelected());
        }
    }

    public void setStateView(View view) {
        setLinkedView(view);
    }

    public void setColorTarget(View view) {
        setLinkedView(view);
    }

    public void setTintView(View view) {
        setLinkedView(view);
    }

    /** Whether the selected state is drawn in the theme colour. */
    public void setTintEnabled(boolean enabled) {
        tintEnabled = enabled;
        applyTint();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (linkedView != null) {
            linkedView.setSelected(selected);
        }
        applyTint();
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    public void setCheckedState(boolean checked) {
        setSelected(checked);
    }

    public void setHighlighted(boolean highlighted) {
        setSelected(highlighted);
    }

    public boolean isChecked() {
        return isSelected();
    }

    private void applyTint() {
        if (tintEnabled && isSelected() && ThemeManager.getInstance().getTheme() != null) {
            ImageViewCompat.setImageTintList(this,
                    ColorStateList.valueOf(ThemeManager.getInstance().getTheme().getThemeColor()));
        } else {
            ImageViewCompat.setImageTintList(this, null);
        }
    }
}
