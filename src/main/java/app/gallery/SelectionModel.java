package app.gallery;

import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A select mode over a list of items: whether the mode is on, which items are checked (in the
 * order they were checked), and the listeners told of every change. ImageSelection (media) and
 * SelectedItems (albums and groups) are this model for their item type; the callers reach the same
 * operations under several names, all kept here.
 */
public abstract class SelectionModel<T> {

    /** What a listener is told; the listener interfaces of the subclasses route these by name. */
    public interface Callback {
        void selectionCountUpdated(int count);

        void selectionModeUpdated(boolean selectMode);

        /** The checked set changed (an item, select all, clear, a new list): redraw the checks. */
        void selectionRefreshed();
    }

    private final List<T> items = new ArrayList<>();
    private final LinkedHashSet<T> selected = new LinkedHashSet<>();
    private final List<Callback> listeners = new ArrayList<>();
    private boolean selectMode;
    private boolean multiSelect = true;
    private SlidingSelectLayout slidingLayout;

    // ---- listeners ----

    public void addListener(Callback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addSelectionListener(Callback listener) {
        addListener(listener);
    }

    /** Makes this the only listener. */
    public void setListener(Callback listener) {
        listeners.clear();
        addListener(listener);
    }

    public void setSelectionListener(Callback listener) {
        setListener(listener);
    }

    public void removeListener(Callback listener) {
        listeners.remove(listener);
    }

    private void notifyCount() {
        int count = selected.size();
        for (Callback l : new ArrayList<>(listeners)) {
            l.selectionCountUpdated(count);
        }
    }

    private void notifyMode() {
        for (Callback l : new ArrayList<>(listeners)) {
            l.selectionModeUpdated(selectMode);
        }
    }

    private void notifyRefreshed() {
        for (Callback l : new ArrayList<>(listeners)) {
            l.selectionRefreshed();
        }
    }

    // ---- select mode ----

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isSelectionMode() {
        return selectMode;
    }

    public boolean isSelecting() {
        return selectMode;
    }

    public boolean isEditing() {
        return selectMode;
    }

    public boolean isEnabled() {
        return selectMode;
    }

    public boolean isActive() {
        return selectMode;
    }

    /**
     * Turns select mode on or off. Leaving it drops the checked items. Listeners hear of a real
     * change only.
     */
    public void setSelectMode(boolean selectMode) {
        if (this.selectMode == selectMode) {
            return;
        }
        this.selectMode = selectMode;
        if (slidingLayout != null) {
            slidingLayout.setSelectActive(selectMode);
        }
        boolean hadSelection = !selected.isEmpty();
        if (!selectMode) {
            selected.clear();
        }
        notifyMode();
        if (hadSelection || selectMode) {
            notifyCount();
        }
    }

    public void setSelectionMode(boolean selectMode) {
        setSelectMode(selectMode);
    }

    public void setSelecting(boolean selectMode) {
        setSelectMode(selectMode);
    }

    public void setEnabled(boolean selectMode) {
        setSelectMode(selectMode);
    }

    public void setActive(boolean selectMode) {
        setSelectMode(selectMode);
    }

    /** With multi select off, checking an item unchecks the others. */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    // ---- the sliding layout that drag-selects over the list ----

    public void setSlidingLayout(SlidingSelectLayout layout) {
        this.slidingLayout = layout;
        if (layout != null) {
            layout.setSelectActive(selectMode);
        }
    }

    public void setSlidingSelectLayout(SlidingSelectLayout layout) {
        setSlidingLayout(layout);
    }

    public void attachLayout(SlidingSelectLayout layout) {
        setSlidingLayout(layout);
    }

    public void attachSlidingLayout(SlidingSelectLayout layout) {
        setSlidingLayout(layout);
    }

    // ---- the items shown ----

    /**
     * Replaces the list the selection is over; checked items no longer in it are dropped.
     */
    public void setItems(List list) {
        items.clear();
        if (list != null) {
            for (Object o : list) {
                items.add(cast(o));
            }
        }
        if (selected.retainAll(items)) {
            notifyCount();
            notifyRefreshed();
        }
    }

    public void setData(List list) {
        setItems(list);
    }

    public void setDataList(List list) {
        setItems(list);
    }

    public void updateData(List list) {
        setItems(list);
    }

    public void updateItems(List list) {
        setItems(list);
    }

    public void refreshData(List list) {
        setItems(list);
    }

    public void syncWith(List list) {
        setItems(list);
    }

    /** The live list the selection is over. */
    public List<T> getItems() {
        return items;
    }

    @SuppressWarnings("unchecked")
    private T cast(Object o) {
        return (T) o;
    }

    // ---- checked items ----

    /** A copy of the checked items, in the order they were checked. */
    public List<T> getSelected() {
        return new ArrayList<>(selected);
    }

    public List<T> getSelectedItems() {
        return getSelected();
    }

    public boolean isSelected(T item) {
        return item != null && selected.contains(item);
    }

    public boolean isItemSelected(T item) {
        return isSelected(item);
    }

    public boolean hasSelection() {
        return !selected.isEmpty();
    }

    public void setSelected(T item, boolean checked) {
        if (item == null) {
            return;
        }
        boolean changed;
        if (checked) {
            if (!multiSelect && !selected.isEmpty() && !selected.contains(item)) {
                selected.clear();
                notifyRefreshed();
            }
            changed = selected.add(item);
        } else {
            changed = selected.remove(item);
        }
        if (changed) {
            notifyCount();
            notifyRefreshed();
        }
    }

    public void select(T item, boolean checked) {
        setSelected(item, checked);
    }

    public void setItemSelected(T item, boolean checked) {
        setSelected(item, checked);
    }

    /** Checks exactly the given items. Listeners hear of it only when that changes the set. */
    public void setSelected(List list) {
        LinkedHashSet<T> next = new LinkedHashSet<>();
        if (list != null) {
            for (Object o : list) {
                next.add(cast(o));
            }
        }
        if (next.equals(selected)) {
            return;
        }
        selected.clear();
        selected.addAll(next);
        notifyCount();
        notifyRefreshed();
    }

    /** Checks every item of the list (and keeps those already checked). */
    public void selectAll(Collection list) {
        boolean changed = false;
        if (list != null) {
            for (Object o : list) {
                changed |= selected.add(cast(o));
            }
        }
        if (changed) {
            notifyCount();
            notifyRefreshed();
        }
    }

    /** Checks every item of the list the selection is over. */
    public void selectAll() {
        selectAll(new ArrayList<>(items));
    }

    /** Unchecks everything; listeners hear of it only when something was checked. */
    public void clear() {
        if (selected.isEmpty()) {
            return;
        }
        selected.clear();
        notifyCount();
        notifyRefreshed();
    }

    public void clearSelection() {
        clear();
    }

    /** True when the list is not empty and each of its items is checked. */
    public boolean isAllSelected(Collection list) {
        return list != null && !list.isEmpty() && selected.containsAll(list);
    }

    public boolean isAllSelected() {
        return isAllSelected(items);
    }

    public boolean areAllSelected(Collection list) {
        return isAllSelected(list);
    }

    /** Whether every item of a group (a date section, an album) is checked. */
    public boolean isGroupSelected(Collection list) {
        return isAllSelected(list);
    }

    /** Checks or unchecks every item of the list (a date section, an album). */
    public void setListSelected(Collection list, boolean checked) {
        if (list == null) {
            return;
        }
        boolean changed = false;
        for (Object o : list) {
            changed |= checked ? selected.add(cast(o)) : selected.remove(o);
        }
        if (changed) {
            notifyCount();
            notifyRefreshed();
        }
    }

    /** Checks or unchecks every item of the list. */
    public void setSelected(Collection list, boolean checked) {
        setListSelected(list, checked);
    }

    public void selectImages(Collection list, boolean checked) {
        setListSelected(list, checked);
    }

    public void setImagesSelected(Collection list, boolean checked) {
        setListSelected(list, checked);
    }

    public List<T> getSelectedList() {
        return getSelected();
    }

    public void attach(SlidingSelectLayout layout) {
        setSlidingLayout(layout);
    }

    /** Tells the listeners to redraw the checks. */
    public void refresh() {
        notifyRefreshed();
    }
}
