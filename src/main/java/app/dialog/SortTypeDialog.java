/*
 * Lets the user pick a sort type and a direction for one of three scopes: 2 for images, 0 for
 * albums and any other value for folders. For images, the choice can optionally be stored on a
 * single GroupEntity instead of globally. The constructors load the current type, direction and
 * group flag; onCreateView binds the rows and check views; and updateSortViews redraws the checks
 * after each click. Confirm writes only when something differs, or always when type 6 is chosen.
 * It then posts DataChangeEvent.create(0) for images or EventTypes.sortChanged() for albums and
 * folders before dismissing.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseDialog;
import app.core.PreferenceStore;
import app.db.MediaDbManager;
import event.DataChangeEvent;
import app.event.EventTypes;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import theme.ThemeManager;
import com.prisario.gallery.entity.GroupEntity;
import event.EventBus;

public class SortTypeDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Fixed at construction; the group constructor always sets it to 2.
     */
    private final int sortScope;
    /**
     * Numeric sort type. onClick maps the rows to 0 date, 1 size, 2 album, 3 artist, 4 name, 5
     * type, 6 duration and 7 taken.
     */
    private int selectedSort;
    private boolean isDescending;
    /**
     * True means the image sort is saved on the group instead of globally. It starts true only
     * when the group already holds a positive sort type, and only the group row toggles it
     * afterwards.
     */
    private boolean hasGroupSort;
    /**
     * Null when built with the scope constructor; in that case the group row is hidden, so
     * hasGroupSort stays false.
     */
    private GroupEntity group;
    private ImageView sortDateView;
    private ImageView sortNameView;
    private ImageView sortSizeView;
    private ImageView sortTypeView;
    private ImageView sortAlbumView;
    private ImageView sortTakenView;
    private ImageView sortArtistView;
    private ImageView sortDurationView;
    private ImageView orderAscView;
    private ImageView orderDescView;
    private ImageView groupOptionView;
    private View sortDescContainer;
    private View sortAscContainer;

    /**
     * Loads the stored type and direction for the scope: scope 2 reads the image settings, 0 the
     * album settings and any other value the folder settings.
     */
    public SortTypeDialog(Context context, int scope) {
        super(context);
        sortScope = scope;
        if (scope == 2) {
            selectedSort = PreferenceStore.getInstance().getImageSortType();
            isDescending = PreferenceStore.getInstance().isImageSortDesc();
        } else {
            PreferenceStore store = PreferenceStore.getInstance();
            if (scope == 0) {
                selectedSort = store.getAlbumSortType();
                isDescending = PreferenceStore.getInstance().isAlbumSortDesc();
            } else {
                selectedSort = store.getFolderSortType();
                isDescending = PreferenceStore.getInstance().isFolderSortDesc();
            }
        }
    }

    /**
     * A group sort type greater than zero counts as a group override. Zero or below falls back to
     * the global image settings and leaves hasGroupSort false.
     */
    public SortTypeDialog(Context context, GroupEntity group) {
        super(context);
        sortScope = 2;
        this.group = group;
        if (group.getImageSortType() > 0) {
            hasGroupSort = true;
            selectedSort = this.group.getImageSortType();
            isDescending = this.group.isImageSortDesc();
        } else {
            selectedSort = PreferenceStore.getInstance().getImageSortType();
            isDescending = PreferenceStore.getInstance().isImageSortDesc();
        }
    }

    /**
     * Resets all eight type checks, sets both direction checks from isDescending and the group
     * check from hasGroupSort, then checks the one row that matches the type.
     */
    private void updateSortViews() {
        sortDateView.setSelected(false);
        sortNameView.setSelected(false);
        sortSizeView.setSelected(false);
        sortTypeView.setSelected(false);
        sortAlbumView.setSelected(false);
        sortTakenView.setSelected(false);
        sortArtistView.setSelected(false);
        sortDurationView.setSelected(false);
        orderAscView.setSelected(!isDescending);
        orderDescView.setSelected(isDescending);
        groupOptionView.setSelected(hasGroupSort);
        switch (selectedSort) {
            case 0:
                sortDateView.setSelected(true);
                break;
            case 2:
                sortAlbumView.setSelected(true);
                break;
            case 3:
                sortArtistView.setSelected(true);
                break;
            case 4:
                sortNameView.setSelected(true);
                break;
            case 5:
                sortTypeView.setSelected(true);
                break;
            case 6:
                sortDurationView.setSelected(true);
                break;
            case 7:
                sortTakenView.setSelected(true);
                break;
            // Type 1, and any value not listed above, checks the size row.
            default:
                sortSizeView.setSelected(true);
                break;
        }
        int selectedSort = this.selectedSort;
        // Sort types 0 and 4 have no ascending/descending choice
        boolean enabled = selectedSort != 0 && selectedSort != 4;
        // Disabled direction rows are dimmed to 30% alpha and stop reacting to clicks;
        // isDescending itself keeps its last value.
        sortDescContainer.setEnabled(enabled);
        sortDescContainer.setAlpha(enabled ? 1.0f : 0.3f);
        sortAscContainer.setEnabled(enabled);
        sortAscContainer.setAlpha(enabled ? 1.0f : 0.3f);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return Themes.getIconDrawable(ThemeManager.getInstance().getTheme().getDialogStyle());
    }

    @Override
    protected int getContentWidth() {
        return Themes.getDialogWidth();
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_sort, null);
        view.findViewById(ViewIds.sort_date_layout).setOnClickListener(this);
        // Visibility 0 is View.VISIBLE and 8 is View.GONE. Album scope forces the date row
        // visible, while image scope hides the name row and relabels the album and size rows.
        if (sortScope == 0) {
            view.findViewById(ViewIds.sort_date_layout).setVisibility(0);
        } else if (sortScope == 2) {
            view.findViewById(ViewIds.sort_name_layout).setVisibility(8);
            ((TextView) view.findViewById(ViewIds.sort_album_text)).setText(StringIds.image_sort_album_label);
            ((TextView) view.findViewById(ViewIds.sort_size_text)).setText(StringIds.image_sort_size_label);
        }
        view.findViewById(ViewIds.sort_name_layout).setOnClickListener(this);
        view.findViewById(ViewIds.sort_size_layout).setOnClickListener(this);
        view.findViewById(ViewIds.sort_type_layout).setOnClickListener(this);
        view.findViewById(ViewIds.sort_album_layout).setOnClickListener(this);
        view.findViewById(ViewIds.sort_taken_layout).setOnClickListener(this);
        view.findViewById(ViewIds.sort_artist_layout).setOnClickListener(this);
        view.findViewById(ViewIds.sort_duration_layout).setOnClickListener(this);
        // Both direction rows are kept in fields so that updateSortViews can enable or dim them
        // together.
        sortDescContainer = view.findViewById(ViewIds.order_asc_layout);
        sortDescContainer.setOnClickListener(this);
        sortAscContainer = view.findViewById(ViewIds.order_desc_layout);
        sortAscContainer.setOnClickListener(this);
        View groupOptionContainer = view.findViewById(ViewIds.group_sort_layout);
        // Some special albums cannot have their own sort order
        boolean hasGroupOption = sortScope == 2 && group != null
                && group.getAlbumId() != 8 && group.getAlbumId() != 17
                && group.getAlbumId() != 6;
        // Hidden whenever no group was given, which keeps the group toggle out of reach for the
        // scope constructor.
        groupOptionContainer.setVisibility(hasGroupOption ? View.VISIBLE : View.GONE);
        groupOptionContainer.setOnClickListener(this);
        view.findViewById(ViewIds.group_sort_divider).setVisibility(hasGroupOption ? View.VISIBLE : View.GONE);
        view.findViewById(ViewIds.dialog_confirm).setOnClickListener(this);
        view.findViewById(ViewIds.dialog_cancel).setOnClickListener(this);
        sortDateView = view.findViewById(ViewIds.sort_date_check);
        sortNameView = view.findViewById(ViewIds.sort_name_check);
        sortSizeView = view.findViewById(ViewIds.sort_size_check);
        sortTypeView = view.findViewById(ViewIds.sort_type_check);
        sortAlbumView = view.findViewById(ViewIds.sort_album_check);
        sortTakenView = view.findViewById(ViewIds.sort_taken_check);
        sortArtistView = view.findViewById(ViewIds.sort_artist_check);
        sortDurationView = view.findViewById(ViewIds.sort_duration_check);
        orderAscView = view.findViewById(ViewIds.order_asc_check);
        orderDescView = view.findViewById(ViewIds.order_desc_check);
        groupOptionView = view.findViewById(ViewIds.group_sort_check);
        // Runs only after every check view is assigned, since it writes to all of them.
        updateSortViews();
        return view;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Type, direction and group clicks fall through to updateSortViews at the end. Confirm and
        // cancel return before it, and unmatched ids return without redrawing.
        int id = v.getId();
        if (id == ViewIds.sort_date_layout) {
            selectedSort = 0;
        } else if (id == ViewIds.sort_name_layout) {
            selectedSort = 4;
        } else if (id == ViewIds.sort_size_layout) {
            selectedSort = 1;
        } else if (id == ViewIds.sort_type_layout) {
            selectedSort = 5;
        } else if (id == ViewIds.sort_album_layout) {
            selectedSort = 2;
        } else if (id == ViewIds.sort_taken_layout) {
            selectedSort = 7;
        } else if (id == ViewIds.sort_artist_layout) {
            selectedSort = 3;
        } else if (id == ViewIds.sort_duration_layout) {
            selectedSort = 6;
        } else if (id == ViewIds.order_asc_layout) {
            isDescending = false;
        } else if (id == ViewIds.order_desc_layout) {
            isDescending = true;
        } else if (id == ViewIds.group_sort_layout) {
            hasGroupSort = !hasGroupSort;
        } else if (id == ViewIds.dialog_confirm) {
            // Type 6 forces a write and an event even when unchanged; for example, picking
            // duration again with the same direction still saves and posts.
            if (sortScope == 2) {
                if (hasGroupSort) {
                    // group is non-null here, because hasGroupSort can only become true through
                    // the group constructor or the group row, and that row is shown only when a
                    // group exists.
                    if (selectedSort != group.getImageSortType()
                            || isDescending != group.isImageSortDesc()
                            || selectedSort == 6) {
                        group.setImageSortType(selectedSort);
                        group.setImageSortDesc(isDescending);
                        // The group is updated in memory first and then persisted through
                        // MediaDbManager.updateAlbum.
                        MediaDbManager.getInstance().updateAlbum(group);
                        EventBus.getDefault().post(DataChangeEvent.create(0));
                    }
                } else {
                    // Turning the group option off clears any saved group sort back to type 0
                    // ascending and stores it. That counts as a change even if the global setting
                    // stays the same.
                    boolean needsUpdate = false;
                    if (group != null && group.getImageSortType() > 0) {
                        group.setImageSortType(0);
                        group.setImageSortDesc(false);
                        MediaDbManager.getInstance().updateAlbum(group);
                        needsUpdate = true;
                    }
                    // Example: with the global setting at type 4 descending, picking 4 descending
                    // with no group override leaves needsUpdate false, so no event is posted.
                    if (selectedSort != PreferenceStore.getInstance().getImageSortType()
                            || isDescending != PreferenceStore.getInstance().isImageSortDesc()
                            || selectedSort == 6) {
                        needsUpdate = true;
                        PreferenceStore.getInstance().setImageSortType(selectedSort);
                        PreferenceStore.getInstance().setImageSortDesc(isDescending);
                    }
                    // Only one event is posted, even when both the group and the global setting
                    // changed.
                    if (needsUpdate) {
                        EventBus.getDefault().post(DataChangeEvent.create(0));
                    }
                }
            } else if (sortScope == 0) {
                // Album and folder changes post EventTypes.sortChanged() instead of a
                // DataChangeEvent.
                if (selectedSort != PreferenceStore.getInstance().getAlbumSortType()
                        || isDescending != PreferenceStore.getInstance().isAlbumSortDesc()
                        || selectedSort == 6) {
                    PreferenceStore.getInstance().setAlbumSortType(selectedSort);
                    PreferenceStore.getInstance().setAlbumSortDesc(isDescending);
                    EventBus.getDefault().post(EventTypes.sortChanged());
                }
            } else if (selectedSort != PreferenceStore.getInstance().getFolderSortType()
                    || isDescending != PreferenceStore.getInstance().isFolderSortDesc()
                    || selectedSort == 6) {
                PreferenceStore.getInstance().setFolderSortType(selectedSort);
                PreferenceStore.getInstance().setFolderSortDesc(isDescending);
                EventBus.getDefault().post(EventTypes.sortChanged());
            }
            dismiss();
            return;
        } else if (id != ViewIds.dialog_cancel) {
            return;
        } else {
            dismiss();
            return;
        }
        // Redraws the checks and the direction enabled state after a type, direction or group
        // click.
        updateSortViews();
    }
}
