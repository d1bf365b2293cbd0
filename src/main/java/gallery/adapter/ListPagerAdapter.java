/*
 * Drives a ViewPager from a list of prebuilt views, each view acting as its own page key. Pages
 * are added to and removed from the container by position. POSITION_NONE makes ViewPager rebuild
 * every page after notifyDataSetChanged.
 */
package gallery.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ListPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    private List views;
    private List titles;

    public ListPagerAdapter(List views, List titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check works here because instantiateItem returns the view itself.
        return view == object;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView((View) views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view to remove is looked up by position in the list rather than taken from the
        // object argument.
        container.removeView((View) views.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap around modulo their count, as they do in HolderPagerAdapter.
        return titles != null ? (CharSequence) titles.get(position % titles.size()) : "";
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
