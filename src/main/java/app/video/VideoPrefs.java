package app.video;

import android.content.SharedPreferences;

import util.AppContext;

/**
 * The video settings, kept in the "app_sp" preferences: how the picture is scaled, the overlay
 * and its style and count, looping, the date header and the home-screen shortcut.
 * playback.DisplaySettings reads and writes the same scale and overlay style values.
 */
public class VideoPrefs {

    static final String KEY_SCALE_MODE = "key_video_scale_mode";
    static final String KEY_OVERLAY_STYLE = "key_video_overlay_style";

    private static volatile VideoPrefs instance;

    private VideoPrefs() {
    }

    public static VideoPrefs getInstance() {
        if (instance == null) {
            synchronized (VideoPrefs.class) {
                if (instance == null) {
                    instance = new VideoPrefs();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0);
    }

    /** How the picture fills the screen, an index into SpeedNames.NAMES (= ScaleNames.NAMES). */
    public int getSpeedIndex() {
        return prefs().getInt(KEY_SCALE_MODE, 0);
    }

    public void setSpeedIndex(int index) {
        prefs().edit().putInt(KEY_SCALE_MODE, index).apply();
    }

    /** The overlay style, an index into VideoOverlayView.OVERLAY_NAMES. */
    public int getOverlayStyle() {
        return prefs().getInt(KEY_OVERLAY_STYLE, 0);
    }

    public void setOverlayStyle(int style) {
        prefs().edit().putInt(KEY_OVERLAY_STYLE, style).apply();
    }

    public boolean isVideoOverlay() {
        return prefs().getBoolean("key_video_overlay", false);
    }

    public void setVideoOverlay(boolean enabled) {
        prefs().edit().putBoolean("key_video_overlay", enabled).apply();
    }

    /** How many items the overlay shows. */
    public int getCount() {
        return prefs().getInt("key_video_overlay_count", 3);
    }

    public void setCount(int count) {
        prefs().edit().putInt("key_video_overlay_count", count).apply();
    }

    public boolean isLoopPlay() {
        return prefs().getBoolean("key_video_loop_play", false);
    }

    public void setLoopPlay(boolean loop) {
        prefs().edit().putBoolean("key_video_loop_play", loop).apply();
    }

    public boolean isDateHeader() {
        return prefs().getBoolean("key_video_date_header", true);
    }

    public void setDateHeader(boolean show) {
        prefs().edit().putBoolean("key_video_date_header", show).apply();
    }

    public boolean isShortcut() {
        return prefs().getBoolean("key_video_shortcut", false);
    }

    public void setShortcut(boolean enabled) {
        prefs().edit().putBoolean("key_video_shortcut", enabled).apply();
    }
}
