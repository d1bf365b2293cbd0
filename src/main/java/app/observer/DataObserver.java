package app.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A source of "data changed" notifications: listeners are added and removed, and
 * {@link #notifyDataChanged()} calls each one. Sources such as the gift data hold one (or extend
 * it) and call notifyDataChanged after they reload.
 */
public class DataObserver {

    /** Told when the observed data has changed. */
    public interface Listener {
        void onDataChanged();
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /** Adds the listener once; adding it again has no effect. */
    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Calls every listener, in the order they were added. */
    public void notifyDataChanged() {
        for (Listener listener : listeners) {
            listener.onDataChanged();
        }
    }
}
