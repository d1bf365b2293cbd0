package com.lfj.common.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

/**
 * A TabLayout that lets its owner dress each tab as it is added (for example with a custom
 * caption view), including the tabs made from a pager's titles.
 */
public class ExtendTabLayout extends TabLayout {

    /** Dresses the tab at this index. */
    public interface TabConfigureListener {
        void onConfigureTab(TabLayout.Tab tab, int index);
    }

    private TabConfigureListener configureListener;

    public ExtendTabLayout(Context context) {
        super(context);
    }

    public ExtendTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Applies to the tabs added from now on and to those already there, in place of their old custom view. */
    public void setTabConfigureListener(TabConfigureListener listener) {
        this.configureListener = listener;
        if (listener != null) {
            for (int i = 0; i < getTabCount(); i++) {
                Tab tab = getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(null);
                    listener.onConfigureTab(tab, i);
                }
            }
        }
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        if (configureListener != null) {
            configureListener.onConfigureTab(tab, position);
        }
    }
}
