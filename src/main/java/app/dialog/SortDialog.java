/*
 * Lets the user choose a sort type (1 to 6), ascending or descending order and, for a group,
 * whether the group keeps its own sort instead of the global one. Mode 0 is a reduced form that
 * shows only the first two types and reads and saves the private sort type preference. Any other
 * mode shows all options, starting from the group's own settings when its sort type is above 0,
 * otherwise from the grid preferences. Option clicks only change fields and redraw; confirm writes
 * and posts a refresh only when something differs, and cancel discards.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.base.BaseDialog;
import app.core.PreferenceStore;
import app.data.DataManager;
import events.AlbumMessages;
import event.EventBus;
import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;
import theme.ThemeManager;

import com.prisario.gallery.entity.GroupEntity;

public class SortDialog extends BaseDialog implements View.OnClickListener {
    /**
     * 0 selects the reduced layout; any other value selects the full one.
     */
    private final int mode;
    /**
     * Null when built with the two-argument constructor, which also hides the custom-sort row.
     */
    private GroupEntity group;

    /**
     * Values 1 to 6 map to option rows 1 to 6; any other value leaves no row ticked.
     */
    private int sortType;
    private boolean sortDescending;
    /**
     * True when the group's own sort should be used instead of the global grid sort.
     */
    private boolean customSort;

    private ImageView sortOption1;
    private ImageView sortOption2;
    private ImageView sortOption3;
    private ImageView sortOption4;
    private ImageView sortOption5;
    private ImageView sortOption6;
    private ImageView ascendingView;
    private ImageView descendingView;
    private ImageView customSortView;

    public SortDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    public SortDialog(Context context, GroupEntity group, int mode) {
        this(context, mode);
        this.group = group;
    }

    /**
     * All six type ticks are cleared before one is set, so exactly one is ticked when sortType is
     * 1 to 6. The order ticks always follow sortDescending, even in mode 0 where those rows are
     * hidden.
     */
    private void refreshSelection() {
        sortOption1.setSelected(false);
        sortOption2.setSelected(false);
        sortOption3.setSelected(false);
        sortOption4.setSelected(false);
        sortOption5.setSelected(false);
        sortOption6.setSelected(false);
        ascendingView.setSelected(!sortDescending);
        descendingView.setSelected(sortDescending);
        customSortView.setSelected(customSort);
        switch (sortType) {
            case 1:
                sortOption1.setSelected(true);
                break;
            case 2:
                sortOption2.setSelected(true);
                break;
            case 3:
                sortOption3.setSelected(true);
                break;
            case 4:
                sortOption4.setSelected(true);
                break;
            case 5:
                sortOption5.setSelected(true);
                break;
            case 6:
                sortOption6.setSelected(true);
                break;
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return Themes.getIconDrawable(ThemeManager.getInstance().getTheme().isLight());
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(ResourceIdBlockG.dialogSort, null);
        // Mode 0 only reads the type, so sortDescending and customSort stay false. Example: a
        // stored private type of 2 ticks row 2, and rows 3 to 6 are gone from view.
        if (mode == 0) {
            sortType = PreferenceStore.getInstance().getPrivateSortType();
            view.findViewById(ResourceIds2.sortOption3Layout).setVisibility(View.GONE);
            view.findViewById(ResourceIds2.sortOption4Layout).setVisibility(View.GONE);
            view.findViewById(ResourceIds2.sortOption5Layout).setVisibility(View.GONE);
            view.findViewById(ResourceIds2.sortOption6Layout).setVisibility(View.GONE);
            view.findViewById(ResourceIds2.sortOrderTitle).setVisibility(View.GONE);
            view.findViewById(ResourceIds2.sortAscendingLayout).setVisibility(View.GONE);
            view.findViewById(ResourceIds2.sortDescendingLayout).setVisibility(View.GONE);
            view.findViewById(ResourceIds2.customSortTitle).setVisibility(View.GONE);
            view.findViewById(ResourceIds2.customSortLayout).setVisibility(View.GONE);
        } else {
            // Without a group there is nowhere to store a custom sort, so the toggle is hidden.
            if (group == null) {
                view.findViewById(ResourceIds2.customSortTitle).setVisibility(View.GONE);
                view.findViewById(ResourceIds2.customSortLayout).setVisibility(View.GONE);
            }

            // A group with its own sort type overrides the global setting
            if (group != null && group.getImageSortType() > 0) {
                customSort = true;
                sortType = group.getImageSortType();
                sortDescending = group.isImageSortDesc();
            } else {
                // Also taken for a group whose own sort type is 0 or less, in which case
                // customSort starts false.
                sortType = PreferenceStore.getInstance().getPrivateGridSortType();
                sortDescending = PreferenceStore.getInstance().isPrivacyGridSortReverse();
            }
        }

        // Listeners are set on hidden rows too; since those rows are gone, they receive no taps.
        view.findViewById(ResourceIds2.sortOption1Layout).setOnClickListener(this);
        view.findViewById(ResourceIds2.sortOption2Layout).setOnClickListener(this);
        view.findViewById(ResourceIds2.sortOption3Layout).setOnClickListener(this);
        view.findViewById(ResourceIds2.sortOption4Layout).setOnClickListener(this);
        view.findViewById(ResourceIds2.sortOption5Layout).setOnClickListener(this);
        view.findViewById(ResourceIds2.sortOption6Layout).setOnClickListener(this);
        view.findViewById(ResourceIds2.sortAscendingLayout).setOnClickListener(this);
        view.findViewById(ResourceIds2.sortDescendingLayout).setOnClickListener(this);
        view.findViewById(ResourceIds2.customSortLayout).setOnClickListener(this);
        view.findViewById(ResourceIds2.dialogConfirm).setOnClickListener(this);
        view.findViewById(ResourceIds2.dialogCancel).setOnClickListener(this);

        sortOption1 = view.findViewById(ResourceIds2.sortOption1Check);
        sortOption2 = view.findViewById(ResourceIds2.sortOption2Check);
        sortOption3 = view.findViewById(ResourceIds2.sortOption3Check);
        sortOption4 = view.findViewById(ResourceIds2.sortOption4Check);
        sortOption5 = view.findViewById(ResourceIds2.sortOption5Check);
        sortOption6 = view.findViewById(ResourceIds2.sortOption6Check);
        ascendingView = view.findViewById(ResourceIds2.sortAscendingCheck);
        descendingView = view.findViewById(ResourceIds2.sortDescendingCheck);
        customSortView = view.findViewById(ResourceIds2.customSortCheck);

        refreshSelection();
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds2.sortOption1Layout) {
            sortType = 1;
        } else if (view.getId() == ResourceIds2.sortOption2Layout) {
            sortType = 2;
        } else if (view.getId() == ResourceIds2.sortOption3Layout) {
            sortType = 3;
        } else if (view.getId() == ResourceIds2.sortOption4Layout) {
            sortType = 4;
        } else if (view.getId() == ResourceIds2.sortOption5Layout) {
            sortType = 5;
        } else if (view.getId() == ResourceIds2.sortOption6Layout) {
            sortType = 6;
        } else if (view.getId() == ResourceIds2.sortAscendingLayout) {
            sortDescending = false;
        } else if (view.getId() == ResourceIds2.sortDescendingLayout) {
            sortDescending = true;
        } else if (view.getId() == ResourceIds2.customSortLayout) {
            // Only flips the flag; the chosen type and order carry over to whichever target
            // confirm writes.
            customSort = !customSort;
        } else if (view.getId() == ResourceIds2.dialogConfirm) {
            if (mode == 0) {
                // Only a changed type is saved and announced; order is not part of mode 0.
                if (PreferenceStore.getInstance().getPrivateSortType() != sortType) {
                    PreferenceStore.getInstance().setPrivateSortType(sortType);
                    EventBus.getInstance().post(AlbumMessages.refresh());
                }
            } else {
                if (customSort) {
                    // Writes to the group and DataManager only when type or order differ from what
                    // the group holds. For example, group type 3 ascending with a choice of 3
                    // descending triggers an update.
                    if (sortType != group.getImageSortType() || sortDescending != group.isImageSortDesc()) {
                        group.setImageSortType(sortType);
                        group.setImageSortDesc(sortDescending);
                        DataManager.getInstance().updateGroup(group);
                        EventBus.getInstance().post(AlbumMessages.refresh());
                    }
                } else {
                    // Drop the group's own sort and store the choice globally
                    boolean b = false;
                    if (group != null && group.getImageSortType() > 0) {
                        group.setImageSortType(0);
                        group.setImageSortDesc(false);
                        DataManager.getInstance().updateGroup(group);
                        b = true;
                    }
                    // Order is stored as a toggle, so it is flipped only when it differs from the
                    // wanted value.
                    if (PreferenceStore.getInstance().isPrivacyGridSortReverse() != sortDescending) {
                        PreferenceStore.getInstance().togglePrivacyGridSortReverse();
                        b = true;
                    }
                    if (PreferenceStore.getInstance().getPrivateGridSortType() != sortType) {
                        PreferenceStore.getInstance().setPrivateGridSortType(sortType);
                        b = true;
                    }
                    // A single refresh event covers any combination of the three changes above.
                    if (b) EventBus.getInstance().post(AlbumMessages.refresh());
                }
            }
            // Confirm closes the dialog whether or not anything was saved.
            dismiss();
            return;
        } else if (view.getId() == ResourceIds2.dialogCancel) {
            dismiss();
            return;
        } else {
            return;
        }
        refreshSelection();
    }

    @Override
    protected int getWidth() {
        return Themes.getDialogWidth();
    }

    @Override
    protected boolean shouldDismissOnTouchOutside() {
        // Returns true so a tap outside may close the dialog; only confirm writes anything.
        return true;
    }
}
