package gift;

import android.app.Activity;

import app.observer.DataObserver;

import com.prisario.appwall.GiftEntity;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the gift wall (cross-promotion ad service): it has no gifts, shows no wall or
 * dialog, records nothing, and reports a count of 0. Every call is safe and does nothing.
 */
public class GiftManager {
    private static final GiftManager INSTANCE = new GiftManager();

    public static GiftManager getInstance() {
        return INSTANCE;
    }

    private GiftManager() {
    }

    /** Picks one gift out of the (empty) list. */
    public interface GiftFinder {
        GiftEntity find(List<GiftEntity> gifts);
    }

    /** The gift list: always empty here. */
    public static class GiftData {
        public GiftEntity find(GiftFinder finder) {
            return finder == null ? null : finder.find(Collections.<GiftEntity>emptyList());
        }

        public GiftEntity fetch(GiftFinder finder) {
            return find(finder);
        }
    }

    /** Records clicks on gifts: nothing is kept here. */
    public static class Recorder {
        public void record(GiftEntity gift, boolean clicked) {
        }
    }

    private final GiftData data = new GiftData();
    private final Recorder recorder = new Recorder();

    public GiftData getGiftData() {
        return data;
    }

    public GiftData getGifts() {
        return data;
    }

    public Recorder getRecorder() {
        return recorder;
    }

    public int getCount() {
        return 0;
    }

    public void addListener(DataObserver.Listener listener) {
    }

    public void removeListener(DataObserver.Listener listener) {
    }

    public void open(Activity activity) {
    }

    public void show(Activity activity) {
    }

    public void showGifts(Activity activity) {
    }

    public void showGiftDialog(Activity activity) {
    }

    public void showAppWall(Activity activity) {
    }

    public void showGift(GiftEntity gift) {
    }
}
