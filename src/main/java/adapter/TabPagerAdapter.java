/*
 * Pages are the panels' own long-lived views, not views built per page. instantiateItem attaches a
 * panel's view and destroyItem detaches it. The view itself is the key object that
 * isViewFromObject matches.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import content.TabContent;

/**
 * The pages of a tabbed editor panel: each page is the view of one tab's content panel, titled
 * with the tab's caption.
 */
public class TabPagerAdapter extends PagerAdapter {

    private final Activity activity;
    /**
     * Raw lists: each panel must be a TabContent and each title a CharSequence.
     */
    private final List panels;
    private final List titles;

    public TabPagerAdapter(Activity activity, List panels, List titles) {
        this.activity = activity;
        this.panels = panels;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return panels == null ? 0 : panels.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = ((TabContent) panels.get(position)).getView();
        // A view can have only one parent. Detaching it from a previous container avoids the
        // IllegalStateException addView throws when a page is re-created.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title list, or one shorter than the panels, gives an empty title instead of an
        // index error.
        return titles != null && position < titles.size() ? (CharSequence) titles.get(position) : "";
    }
}
