package app.widget;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Keeps a TabLayout in step with a ViewPager2: one tab per page, dressed by the configurator, the
 * selected tab following the page and a tap on a tab showing its page. attach starts it.
 */
public class TabMediator {

    /** Dresses the tab of the page at this position (title, custom view). */
    public interface TabConfigurator {
        void onConfigureTab(@NonNull TabLayout.Tab tab, int position);
    }

    private final TabLayoutMediator mediator;

    public TabMediator(TabLayout tabLayout, ViewPager2 viewPager, TabConfigurator configurator) {
        mediator = new TabLayoutMediator(tabLayout, viewPager, configurator::onConfigureTab);
    }

    public void attach() {
        mediator.attach();
    }

    public void detach() {
        mediator.detach();
    }
}
