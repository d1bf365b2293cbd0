/*
 * Lists font groups as tabs over a ViewPager2. onViewCreated sets up a FontAdapter, and
 * TabMediator labels each tab with its group's name. It then starts loading fonts. On success, the
 * group named after the device language is moved to the second position before the list is handed
 * to the adapter. EditorTools is released when the view is destroyed.
 */
package shop.font;

import app.adapter.FontAdapter;
import app.res.Ids;
import res.Layouts;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntityGroup;

import app.util.DebugFlags;
import util.ListUtils;

import app.widget.TabMediator;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import task.TaskResult;

import app.base.BaseFragment;

import editor.EditorTools;

public class ShopTextFragment extends BaseFragment {
    private FontAdapter fontAdapter;

    private Map languageNames() {
        // Keys are two-letter language codes, plus zh_TW. Values are the native group names
        // compared against FontEntityGroup names.
        Map map = new HashMap();
        map.put("ru", "Русский");
        map.put("hi", "हिन्दी");
        map.put("ko", "한국어");
        map.put("fa", "فارسی");
        map.put("ar", "لغة عربية");
        map.put("ja", "日本語");
        map.put("fr", "Français");
        map.put("es", "Español");
        map.put("pt", "Português");
        map.put("zh", "简体中文");
        map.put("zh_TW", "繁体中文");
        return map;
    }

    private void configureTab(TabLayout.Tab tab, int i) {
        // Inflated against tab.view for layout params but not attached; setCustomView attaches it.
        View inflate = LayoutInflater.from(context).inflate(Layouts.font_tab_item, tab.view, false);
        ((TextView) inflate.findViewById(Ids.tab_title)).setText(fontAdapter.getGroup(i).getName());
        tab.setCustomView(inflate);
    }

    private void onFontsReady(TaskResult taskResult) {
        // Only result code 1 is handled; any other result leaves the adapter as it was.
        if (taskResult.getCode() == 1) {
            moveLocaleFontFirst((List) taskResult.getData());
        }
    }

    private static boolean isNamedGroup(String str, FontEntityGroup fontEntityGroup) {
        return str.equals(fontEntityGroup.getName());
    }

    private void moveLocaleFontFirst(List list) {
        int findIndex;
        // Lists of two or fewer groups are not reordered but are still passed to the adapter.
        if (list.size() > 2) {
            String locale = Locale.getDefault().toString();
            // zh_TW and zh_HK both map to zh_TW; every other locale uses its first two characters,
            // so zh_CN becomes zh.
            String language = (locale.startsWith("zh_TW") || locale.startsWith("zh_HK")) ? "zh_TW" : locale.substring(0, 2);
            if (DebugFlags.enabled) {
                Log.e("ShopTextFragment", "onFontsGroupReady locale:" + locale + " language:" + language);
            }
            String str = (String) languageNames().get(language);
            if (str != null) {
                findIndex = ListUtils.findIndex(list, group -> ShopTextFragment.isNamedGroup(str, (FontEntityGroup) group));
                // For example, with fr_FR and Français at index 5, it is removed and put back at
                // index 1, and the groups at 1 to 4 shift to 2 to 5. Index 0 is never displaced,
                // and a match at 0 is moved to 1.
                if (findIndex != -1 && findIndex != 1) {
                    list.add(1, (FontEntityGroup) list.remove(findIndex));
                }
            }
        }
        fontAdapter.setGroups(list);
    }

    @Override
    public void onDestroyView() {
        // Editor tools are released before the fragment's view is torn down.
        EditorTools.release();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return Layouts.fragment_shop_text;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater layoutInflater, Bundle bundle) {
        TabLayout tabLayout = (TabLayout) view.findViewById(Ids.tab_layout);
        ViewPager2 viewPager2 = (ViewPager2) view.findViewById(Ids.view_pager);
        viewPager2.setAdapter(fontAdapter = new FontAdapter((BaseActivity) this.context));
        // Each tab gets its custom view from configureTab using its position.
        new TabMediator(tabLayout, viewPager2, (tab, i) -> {
            ShopTextFragment.this.configureTab(tab, i);
        }).attach();
        EditorTools.loadFonts(false, result -> { onFontsReady(result);});
    }
}
