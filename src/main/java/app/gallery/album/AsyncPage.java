/*
 * Hosts a page view and loads its data off the UI thread. attach() clears the detached flag,
 * creates the view once, adds it to the parent if it has none, and calls load(). load() picks an
 * executor by isAsync() and runs this object. run() calls loadInBackground() only while attached,
 * then posts the result to the UI thread, where deliverResult() checks the flag again before
 * onLoaded(). Results from a load that outlives detach() are therefore discarded.
 */
package app.gallery.album;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import app.menu.ListEvents;
import menu.ListItem;

import executor.ExecutorHolder;

public abstract class AsyncPage implements Runnable, ListEvents.ItemClickListener {
    protected BaseActivity activity;
    protected View view;
    /**
     * Starts true, so a run() that happens before the first attach() loads nothing; it is atomic
     * because run() reads it on an executor thread.
     */
    private final AtomicBoolean detached = new AtomicBoolean(true);

    public AsyncPage(BaseActivity activity) {
        this.activity = activity;
    }

    // Results that arrive after the page was detached are dropped.
    private void deliverResult(Object result) {
        if (!detached.get()) {
            onLoaded(result);
        }
    }

    public void attach(ViewGroup parent) {
        detached.set(false);
        if (view == null) {
            view = createView();
        }
        // A view that still has a parent is not added again; Android throws when a parented view
        // is added to a second parent.
        if (view.getParent() == null) {
            parent.addView(view);
        }
        load();
    }

    public void detach() {
        detached.set(true);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public boolean canClose() { return false; }

    public List getToolbarItems() {
        return null;
    }

    public List getMenuItems() {
        return null;
    }

    public View createView() {
        return view;
    }

    public List getPopupItems() {
        return null;
    }

    @Override
    public void onMenuAction(ListItem item, View anchor) {
    }

    public boolean isAsync() {
        return false;
    }

    public void load() {
        Executor executor = isAsync() ? ExecutorHolder.alternateExecutor() : ExecutorHolder.commonExecutor();
        executor.execute(this);
    }

    protected Object loadInBackground() {
        return null;
    }

    protected void onLoaded(Object data) {
    }

    public int getPosition(ImageEntity entity){return -1;}
    @Override
    public void run() {
        // Skipped entirely when detached, so no background work runs for a page that has left the
        // screen.
        if (!detached.get()) {
            Object result = loadInBackground();
            AsyncPage self = this;
            activity.runOnUiThread(() -> self.deliverResult(result));
        }
    }
}
