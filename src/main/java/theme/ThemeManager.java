package theme;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import util.AppContext;
import app.core.PreferenceStore;
import app.theme.ThemeSet;
import boot.BootTask;
import style.ThemeStyle;

/**
 * Holds the theme in use and tells the registered screens when it changes. The stored theme mode
 * picks the theme: 1 light, 2 dark, 0 follows the system's night mode.
 */
public class ThemeManager {

    private static volatile ThemeManager instance;

    private final List<ThemeChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppTheme themeSet = new AppTheme();
    private AppTheme currentTheme = themeSet.getDayTheme();

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the pair of themes to pick from. With restoreMode the theme of the stored mode is taken
     * at once; otherwise the day theme.
     */
    public void init(AppTheme themes, boolean restoreMode) {
        themeSet = themes;
        currentTheme = restoreMode ? themeForMode(PreferenceStore.getInstance().getThemeMode())
                : themes.getDayTheme();
    }

    /** The theme of a stored mode: 2 dark, 1 light, 0 as the system's night mode says. */
    public AppTheme themeForMode(int mode) {
        if (mode == 2) {
            return themeSet.getNightTheme();
        }
        if (mode == 1) {
            return themeSet.getDayTheme();
        }
        Context context = AppContext.getInstance().getContext();
        boolean night = context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        return night ? themeSet.getNightTheme() : themeSet.getDayTheme();
    }

    public AppTheme getTheme() {
        return currentTheme;
    }

    public AppTheme getCurrentTheme() {
        return currentTheme;
    }

    public ThemeSet getThemeSet() {
        return themeSet;
    }

    /** Switches to a theme picked from the theme set. */
    public void setTheme(ThemeStyle theme) {
        if (theme instanceof AppTheme) {
            applyTheme((AppTheme) theme);
        }
    }

    /** Applies the stored night mode, then makes a new theme current and tells every listener, on the main thread. */
    public void applyTheme(AppTheme theme) {
        // AppCompat's night mode follows the stored mode, so the screens take their night colours.
        BootTask.run();
        if (theme == null || theme.equals(currentTheme)) {
            return;
        }
        currentTheme = theme;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyListeners(theme);
        } else {
            mainHandler.post(() -> notifyListeners(theme));
        }
    }

    private void notifyListeners(Theme theme) {
        for (ThemeChangeListener listener : listeners) {
            listener.onThemeChanged(theme);
        }
    }

    public void register(ThemeChangeListener listener) {
        addListener(listener);
    }

    public void unregister(ThemeChangeListener listener) {
        removeListener(listener);
    }

    public void addListener(ThemeChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ThemeChangeListener listener) {
        listeners.remove(listener);
    }
}
