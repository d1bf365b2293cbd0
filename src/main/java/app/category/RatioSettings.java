package app.category;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppContext;

/**
 * The stored choice of the settings screen's ratio option, an index into
 * {@link RatioRepository#labels} (0 original, 1 large, 2 medium). Kept in the app's preferences.
 */
public final class RatioSettings {
    private static final String PREFS = "editor_settings";
    private static final String KEY_RATIO = "save_ratio";
    private static final RatioSettings INSTANCE = new RatioSettings();

    private RatioSettings() {
    }

    public static RatioSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = AppContext.getInstance().getContext();
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved index, 0 until one is saved; an index outside the options reads as 0. */
    public int getSavedRatio() {
        int index = prefs().getInt(KEY_RATIO, 0);
        return index >= 0 && index < RatioRepository.labels.length ? index : 0;
    }

    public void saveRatio(int index) {
        prefs().edit().putInt(KEY_RATIO, index).apply();
    }
}
