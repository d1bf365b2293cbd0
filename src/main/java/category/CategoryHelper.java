package category;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.lfj.common.view.navigation.NavigationLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.res.R;

/**
 * Helpers of the stitch screen: its bottom tool row (orientation, layout, border, border width:
 * tags 0, 1, 2 and the spacing tool's 4 dp type 102, which the screen switches on), opening
 * another app's store page, and the cache of background group lists ({@link CategoryDataLoader})
 * that {@link #clear()} empties when the screen closes.
 */
public final class CategoryHelper {
    public static final int TAG_ORIENTATION = 0;
    public static final int TAG_LAYOUT = 1;
    public static final int TAG_BORDER = 2;
    public static final int TAG_BORDER_WIDTH = 102;

    private static final Map<String, List<String>> cache = new HashMap<>();

    private CategoryHelper() {
    }

    /** Fills the tool row, its icons and labels tinted with {@code color}. */
    public static void setupNavigation(Activity activity, NavigationLayout layout, int color) {
        layout.removeAllViews();
        addItem(activity, layout, TAG_ORIENTATION, R.drawable.ic_stitch_orientation, R.string.stitch_orientation, color);
        addItem(activity, layout, TAG_LAYOUT, R.drawable.ic_stitch_layout, R.string.stitch_layout, color);
        addItem(activity, layout, TAG_BORDER, R.drawable.ic_stitch_border, R.string.stitch_border, color);
        addItem(activity, layout, TAG_BORDER_WIDTH, R.drawable.ic_stitch_layout, R.string.stitch_border_width, color);
    }

    private static void addItem(Activity activity, NavigationLayout layout, int tag, int icon, int title, int color) {
        View item = LayoutInflater.from(activity).inflate(R.layout.item_navigation, layout, false);
        ImageView iconView = item.findViewById(R.id.nav_icon);
        TextView titleView = item.findViewById(R.id.nav_title);
        iconView.setImageResource(icon);
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(color));
        titleView.setText(title);
        titleView.setTextColor(color);
        item.setTag(tag);
        layout.addView(item);
    }

    /** Opens the store page of the app {@code packageName}, or its web page without a store. */
    public static void openAppPage(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
                // Nothing can show it.
            }
        }
    }

    static List<String> getCached(String key) {
        synchronized (cache) {
            return cache.get(key);
        }
    }

    static void putCached(String key, List<String> items) {
        synchronized (cache) {
            cache.put(key, new ArrayList<>(items));
        }
    }

    /** Forgets the cached group lists. */
    public static void clear() {
        synchronized (cache) {
            cache.clear();
        }
    }
}
