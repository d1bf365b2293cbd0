/*
 * Sets up screens that carry a custom toolbar layout. On content setup it looks up that layout,
 * gives it an empty title when shouldInitToolbar allows, and refreshes DateGroups. A theme change
 * rebuilds the options menu. tintToolbarItems paints the children of a native Toolbar, including
 * those inside its action menu, with the current theme's accent color.
 */
package com.prisario.gallery.base;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import app.core.DateGroups;
import app.res.DrawableIds;
import app.res.ViewIds;

import com.prisario.gallery.view.CustomToolbarLayout;

import theme.Theme;
import theme.ThemeManager;

// 带有自定义 Toolbar 的 Activity（基类）
public abstract class BaseGalleryActivity extends BaseActivity {
    protected CustomToolbarLayout toolbarLayout; // 基础 Toolbar

    @Override
    protected void initContentView(View rootView, Bundle savedInstanceState) {
        // 初始化工作
        toolbarLayout = (CustomToolbarLayout) contentRoot.findViewById(ViewIds.toolbarLayout);
        // The layout may not contain the toolbar, so a null lookup simply skips the setup.
        if (toolbarLayout != null && shouldInitToolbar()) { // 初始化工具栏（标题）
            toolbarLayout.setup(this, "");
        }
        DateGroups.refresh();
    }

    // 根据主题变更重新创建菜单
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The menu is rebuilt so that its items are recreated under the new theme.
        invalidateOptionsMenu();
    }

    // 将当前主题颜色应用于原生 Toolbar 的子控件
    public void tintToolbarItems(Toolbar toolbar) {
        if (null == toolbar) {
            return;
        }
        // The accent is read once per call; call again after a theme change to repaint.
        int accentColor = ThemeManager.getInstance().getTheme().getAccentColor();
        int itemCount = toolbar.getChildCount();
        for (int i = 0; i < itemCount; i++) { // 遍历每个控件并赋予颜色
            View child = toolbar.getChildAt(i);
            if (child instanceof AppCompatTextView) { // 文字
                ((AppCompatTextView) child).setTextColor(accentColor);
            } else if (child instanceof AppCompatImageButton) { // 图标按钮
                ((AppCompatImageButton) child).setColorFilter(new LightingColorFilter(accentColor, 1));
                child.setBackgroundResource(DrawableIds.toolbarItemBackground);
            } else if (child instanceof ActionMenuView) { // 菜单栏
                ActionMenuView actionMenuView = (ActionMenuView) child;
                int subItemCount = actionMenuView.getChildCount();
                for (int j = 0; j < subItemCount; j++) { // 遍历每项
                    View subChild = actionMenuView.getChildAt(j);
                    if (subChild instanceof ActionMenuItemView) { // 菜单项（文字与图标）
                        ActionMenuItemView menuItemView = (ActionMenuItemView) subChild;
                        menuItemView.setTextColor(accentColor);
                        // Index 0 is the left compound drawable; a text-only item has none, hence
                        // the null check.
                        Drawable itemIcon = menuItemView.getCompoundDrawables()[0];
                        if (itemIcon != null) {
                            itemIcon.setColorFilter(new LightingColorFilter(accentColor, 1));
                        }
                    } else if (!(subChild instanceof ActionMenuView.ActionMenuChildView)) { continue; } else { // 图标
                        ((AppCompatImageView) subChild).setColorFilter(new LightingColorFilter(accentColor, 1));
                    }
                    // Reached only for the two handled child kinds, which both get the toolbar
                    // item background.
                    subChild.setBackgroundResource(DrawableIds.toolbarItemBackground);
                }
            }
        }
    }
}
