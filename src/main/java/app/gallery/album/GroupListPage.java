/*
 * Lists the groups of one directory in a recycler view, with a select mode tracked by a
 * SelectedItems object. The constructor inflates the layout, then builds the touch helper, starts
 * the loading animation, creates the selection with this page as its listener and calls the
 * subclass's setupList(). loadInBackground() fetches the directory's group contents on the
 * executor; onLoaded() stops the animation, hands the list to bindItems(), syncs any open
 * selection and scrolls to a group left on the activity. Selection callbacks go to
 * GroupListActivity or GroupOperationActivity, whichever hosts the page.
 */
package app.gallery.album;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.activity.GroupOperationActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGroupActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.StickyHeaderHelper;

import app.gallery.AlbumLoader;
import app.gallery.SelectedItems;

import res.Layouts;
import app.res.Ids;

import java.util.ArrayList;
import java.util.List;

import app.db.MediaDbManager;
import executor.ExecutorHolder;

public abstract class GroupListPage extends GroupPage implements SelectedItems.SelectionListener {
    protected LottieAnimationView loadingView;
    protected GalleryRecyclerView recyclerView;
    protected View addButton;
    protected SelectedItems selection;
    protected GroupDirectory directory;
    protected androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper;
    protected int launchMode;
    protected int type;

    /**
     * Uses launch mode 0, the mode in which the add button is fully opaque.
     */
    public GroupListPage(BaseActivity activity, GroupDirectory directory, int i) {
        this(activity, directory, 0, i);
    }

    public GroupListPage(BaseActivity activity, GroupDirectory directory, int tab, int type) {
        super(activity);
        this.directory = directory;
        this.launchMode = tab;
        this.type = type;
        // initViews must run first: initAdapter attaches the touch helper to recyclerView and
        // animates loadingView, both found by initViews.
        this.initViews();
        this.initAdapter();
    }

    private void initAdapter() {
        StickyHeaderHelper helper = new StickyHeaderHelper(this::isSelectable);
        itemTouchHelper = new androidx.recyclerview.widget.ItemTouchHelper(helper);
        helper.setLongPressEnabled(false);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        selection = new SelectedItems();
        selection.setListener(this);
        setupList();

        // Launch mode 1 opens straight into select mode once the list is set up.
        if (launchMode == 1) {
            enterSelectMode();
        }
    }

    protected abstract void setupList();

    private void initViews() {
        view = activity.getLayoutInflater().inflate(Layouts.groupListPage, null);
        loadingView = view.findViewById(Ids.loadingView);
        recyclerView = view.findViewById(Ids.recyclerView);
        setupHeader();
        recyclerView.setFastScrollEnabled(false);
        addButton = view.findViewById(Ids.addGroup);
        addButton.setOnClickListener(this);
        // Only the alpha changes with the launch mode: opaque in mode 0, fully transparent
        // otherwise.
        addButton.setAlpha(launchMode == 0 ? 1.0F : 0.0F);
    }

    protected abstract void setupHeader();
    protected abstract boolean isSelectable(int pos);

    /**
     * Always leaves select mode on; the argument only chooses between clearing the selection
     * (false) and checking every item from getAllItems() (true).
     */
    public void setSelectMode(boolean selectMode) {
        if (!selection.isSelectMode()) {
            selection.setSelectMode(true);
        }
        if (!selectMode) {
            selection.clear();
        } else {
            selection.selectAll(getAllItems());
        }
        updateHeader();
    }

    protected abstract void updateHeader();

    public void setDirectory(GroupDirectory directory) {
        this.directory = directory;
        // The new directory key is read by loadInBackground on the next run, which AsyncPage skips
        // while the page is detached.
        load();
    }

    public List getCheckedItems() {
        return selection.getSelected();
    }

    /** The groups checked in this page's selection (same as getCheckedItems()). */
    @Override
    public List getSelectedItems() {
        return getCheckedItems();
    }

    public void setItems(List items) {
        applyItems(items);
    }

    protected abstract void applyItems(List items);
    public abstract List getAllItems();

    public void enterSelectMode() {
        selection.setSelectMode(true);
        updateHeader();
    }

    @Override
    public void onSelectedCount(int count) {
        // Any other host activity gets no count update.
        if (activity instanceof GroupListActivity) {
            ((GroupListActivity) activity).onSelectionChanged(count);
        } else if (activity instanceof GroupOperationActivity) {
            ((GroupOperationActivity) activity).updateSelectedCount(count);
        }
    }

    @Override
    public void onSelectAllChanged(boolean allSelected) {
        if (activity instanceof GroupListActivity) {
            ((GroupListActivity) activity).setEditMode(allSelected);
        } else if (activity instanceof GroupOperationActivity) {
            ((GroupOperationActivity) activity).resetTitle(allSelected);
        }
    }

    @Override
    protected Object loadInBackground() {
        // Runs on the executor thread through AsyncPage.run(); the list it returns is what
        // onLoaded() receives.
        return AlbumLoader.loadGroupContents(activity, directory.getKey(), type);
    }

    @Override
    public boolean canClose() {
        // Returning true means the call was handled by leaving select mode; outside select mode
        // nothing changes and false is returned.
        if (selection.isSelectMode()) {
            onPrepare();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == Ids.addGroup) {
            GroupOperationActivity.launchWithEntity(activity, directory.getKey(), type);
        }
    }

    @Override
    protected void onLoaded(Object result) {
        List items = (List) result;
        loadingView.pauseAnimation();
        loadingView.setVisibility(View.GONE);
        bindItems(items);

        // Only in launch mode 0 is an open selection synced to the fresh list, and an empty list
        // also closes select mode.
        if (selection.isSelectMode() && launchMode == 0) {
            selection.syncWith(items);
            if (items.isEmpty()) {
                onPrepare();
            }
        }
        recyclerView.setEmptyView(addButton);

        // Assumes the host is a BaseGroupActivity. A group stored there is scrolled to once and
        // then cleared either way: at index 4 the list scrolls to 4, while if indexOf gives -1 no
        // scroll happens.
        GroupEntity group = ((BaseGroupActivity) activity).getGroup();
        if (group != null) {
            int pos = items.indexOf(group);
            if (pos > -1) {
                recyclerView.scrollToPosition(pos);
            }
            ((BaseGroupActivity) activity).setGroup(null);
        } else if (directory.hasPendingAction()) {
            // The directory's pending action is consumed only when no group was waiting to be
            // scrolled to.
            showEmptyState();
            directory.clearPendingAction();
        }
    }

    protected abstract void bindItems(List items);
    public abstract void showEmptyState();
    public abstract void reloadData();

    /**
     * Opens the preview over the media of the checked groups, or of every group on the page when
     * none is checked. The query runs on the executor; the preview opens on the UI thread.
     */
    public void startSlideshow() {
        // Copies the chosen list before handing it to the executor, so selection changes on the UI
        // thread do not alter the query; with 0 of 5 groups checked, all 5 are used.
        List groups = new ArrayList(selection.getSelected().isEmpty() ? getAllItems() : selection.getSelected());
        ExecutorHolder.getExecutor().execute(() -> {
            List images = MediaDbManager.getInstance().queryImages(groups, type);
            activity.runOnUiThread(() -> ((BasePreviewActivity) activity).showPreviewForGroup(images, null));
        });
    }

    @Override
    public void onPrepare() {
        // Does nothing when select mode is already off.
        if (selection.isSelectMode()) {
            selection.setSelectMode(false);
            updateHeader();
        }
    }
}
