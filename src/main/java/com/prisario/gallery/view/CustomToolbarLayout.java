package com.prisario.gallery.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The top bar of the gallery screens: a Toolbar that becomes the activity's action bar, with the
 * title given and a back arrow that finishes the activity (or a given icon and click). Extra views
 * (a search field, a centred title, a toggle panel) are added into the toolbar.
 */
public class CustomToolbarLayout extends FrameLayout {

    private final Toolbar toolbar;

    /** The action bar the toolbar became in setup, or null. */
    private ActionBar bar;

    public CustomToolbarLayout(Context context) {
        this(context, null);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        toolbar = new Toolbar(context);
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Makes the toolbar the activity's action bar with this title (none when null) and the back
     * arrow, which finishes the activity.
     */
    public void setup(Activity activity, String title) {
        setup(activity, title, androidx.appcompat.R.drawable.abc_ic_ab_back_material, null);
    }

    public void setup(Activity activity, int titleRes) {
        setup(activity, titleRes == 0 ? null : activity.getString(titleRes));
    }

    /**
     * Makes the toolbar the activity's action bar. navIcon 0 shows no navigation icon; a null
     * click finishes the activity.
     */
    public void setup(final Activity activity, String title, int navIcon, View.OnClickListener navClick) {
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity compat = (AppCompatActivity) activity;
            try {
                compat.setSupportActionBar(toolbar);
                bar = compat.getSupportActionBar();
                if (bar != null) {
                    bar.setDisplayShowTitleEnabled(title != null);
                }
            } catch (IllegalStateException windowHasActionBar) {
                // The window theme already has an action bar; the toolbar then stands alone.
            }
        }
        setTitle(title);
        if (navIcon != 0) {
            toolbar.setNavigationIcon(navIcon);
            toolbar.setNavigationOnClickListener(navClick != null ? navClick : v -> activity.onBackPressed());
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    public void init(Activity activity, String title) {
        setup(activity, title);
    }

    public void setupToolbar(Activity activity, String title) {
        setup(activity, title);
    }

    public void setupWithTitle(Activity activity, String title) {
        setup(activity, title);
    }

    public void setupWithTitle(Activity activity, int titleRes) {
        setup(activity, titleRes);
    }

    public void setupWithTitleRes(Activity activity, int titleRes) {
        setup(activity, titleRes);
    }

    public void setTitle(Activity activity, String title) {
        setup(activity, title);
    }

    public void setTitle(Activity activity, int titleRes) {
        setup(activity, titleRes);
    }

    /** Changes the title shown, after setup. */
    public void setTitle(String title) {
        toolbar.setTitle(title == null ? "" : title);
        // Through the action bar too: a title set there is kept when AppCompat later hands it the
        // window's title (the app name).
        if (bar != null) {
            bar.setTitle(title == null ? "" : title);
        }
    }

    /**
     * A view added with toolbar layout params (a screen's own title, search field or select menu)
     * goes into the toolbar, after its back arrow; any other view into this layout.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (toolbar != null && params instanceof ActionBar.LayoutParams) {
            toolbar.addView(child, params);
        } else {
            super.addView(child, index, params);
        }
    }

    /** Adds a view into the toolbar, after the title. */
    public void addCustomView(View view, ViewGroup.LayoutParams params) {
        toolbar.addView(view, params);
    }

    /** Adds a view centred in the toolbar. */
    public void addCenterView(View view, ViewGroup.LayoutParams params) {
        Toolbar.LayoutParams lp = params instanceof Toolbar.LayoutParams
                ? (Toolbar.LayoutParams) params : new Toolbar.LayoutParams(params);
        lp.gravity = Gravity.CENTER;
        toolbar.addView(view, lp);
    }
}
