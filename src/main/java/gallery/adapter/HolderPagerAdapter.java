/*
 * Drives a ViewPager with AsyncPage objects that attach themselves to the container and detach
 * themselves again. Each page object is also the key that instantiateItem returns. getItemPosition
 * answers POSITION_NONE, so ViewPager treats every page as gone after notifyDataSetChanged and
 * instantiates them again. Nothing is saved or restored across state changes.
 */
package gallery.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import app.gallery.album.AsyncPage;

public class HolderPagerAdapter extends PagerAdapter {

    private final List pages;
    private final List titles;

    public HolderPagerAdapter(List pages, List titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A view belongs to a page only when it is the very instance that createView returns for
        // that page.
        return view == ((AsyncPage) object).createView();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        AsyncPage holder = (AsyncPage) pages.get(position);
        holder.attach((ViewGroup) container);
        return holder;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // The holder is the passed object, not looked up by position.
        AsyncPage holder = (AsyncPage) object;
        holder.detach();
    }

    @Override
    public void finishUpdate(View view) {

    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles repeat by position; with three titles, position 4 gets the second one.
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
