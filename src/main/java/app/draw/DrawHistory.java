package app.draw;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Undo and redo of the draw view, shared by the mosaic screen. Each finished stroke is added
 * with {@link #add}; {@link #undo()} and {@link #redo()} move through them and return the
 * strokes that make up the picture at that point, which the draw view replays over the original
 * bitmap. A listener hears the undo and redo counts after every change.
 */
public final class DrawHistory {

    /** Hears how many steps can be undone and redone. */
    public interface OnHistoryChangedListener {
        void onHistoryChanged(int undoCount, int redoCount);
    }

    private static final DrawHistory INSTANCE = new DrawHistory();

    private final List<Object> steps = new ArrayList<>();
    /** Number of steps currently applied; steps beyond it can be redone. */
    private int applied;
    private OnHistoryChangedListener listener;

    private DrawHistory() {
    }

    public static DrawHistory getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(OnHistoryChangedListener listener) {
        this.listener = listener;
    }

    /** Adds a finished step; steps that were undone are dropped. */
    public void add(Object step) {
        synchronized (this) {
            while (steps.size() > applied) {
                steps.remove(steps.size() - 1);
            }
            steps.add(step);
            applied = steps.size();
        }
        notifyChanged();
    }

    /** Goes one step back; returns the steps that remain applied. */
    public List<Object> undo() {
        synchronized (this) {
            if (applied > 0) {
                applied--;
            }
        }
        notifyChanged();
        return getAppliedSteps();
    }

    /** Goes one step forward again; returns the steps now applied. */
    public List<Object> redo() {
        synchronized (this) {
            if (applied < steps.size()) {
                applied++;
            }
        }
        notifyChanged();
        return getAppliedSteps();
    }

    public synchronized List<Object> getAppliedSteps() {
        return Collections.unmodifiableList(new ArrayList<>(steps.subList(0, applied)));
    }

    /** Forgets every step and the listener's counts go back to 0. */
    public void clear() {
        synchronized (this) {
            steps.clear();
            applied = 0;
        }
        notifyChanged();
    }

    private void notifyChanged() {
        OnHistoryChangedListener l;
        int undo;
        int redo;
        synchronized (this) {
            l = listener;
            undo = applied;
            redo = steps.size() - applied;
        }
        if (l != null) {
            l.onHistoryChanged(undo, redo);
        }
    }
}
