/*
 * One sort dialog serves three screens, picked by layoutStyle: 0 and 1 edit two separate
 * album-list preferences, and 2 edits the image-grid preference. The constructor seeds sortType
 * and sortDesc from the matching PreferenceStore keys. createContentView adapts the visible
 * options to the style, sends clicks to onClick and calls refreshState. Clicks only change the
 * fields and redraw. Confirm writes to the style's preferences, or for style 2 with grouping on to
 * the GroupEntity through MediaDbManager, posts a change event and dismisses.
 */
package app.dialog;

import app.res.ViewIds;
import app.res.LayoutIds;
import app.res.StringIds;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.entity.GroupEntity;

import app.core.PreferenceStore;

import app.db.MediaDbManager;

import app.base.BaseDialog;

import theme.ThemeManager;

import event.EventBus;
import event.DataChangeEvent;
import app.event.EventTypes;

public class GroupSortDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Fixed at construction. Any value other than 0 or 2 follows the style 1 path in both the
     * constructor and confirm.
     */
    private final int layoutStyle;
    /**
     * Flipped by the group button and false whenever a new dialog is built. On confirm in style 2
     * it decides whether the sort goes onto the group record or into the shared grid preference.
     */
    private boolean grouped;
    private int sortType;
    private boolean sortDesc;
    /**
     * Read by the group-button visibility check and by the style 2 confirm paths.
     */
    private GroupEntity group;
    private ImageView defaultIcon;
    private ImageView option4Icon;
    private ImageView option1Icon;
    private ImageView option5Icon;
    private ImageView option2Icon;
    private ImageView option7Icon;
    private ImageView option3Icon;
    private ImageView option6Icon;
    private ImageView ascIcon;
    private ImageView descIcon;
    private ImageView groupIcon;
    private View ascButton;
    private View descButton;

    public GroupSortDialog(Context context, int layoutStyle) {
        super(context);
        this.layoutStyle = layoutStyle;
        // Style 2 reads the grid keys, style 0 the all-album keys, and anything else the new-album
        // keys, matching the write paths in onClick.
        if (layoutStyle == 2) {
            sortType = PreferenceStore.getInstance().getGridImageSortType();
            sortDesc = PreferenceStore.getInstance().isGridImageSortDesc();
        } else {
            boolean desc;
            if (layoutStyle == 0) {
                sortType = PreferenceStore.getInstance()
                        .getAllAlbumSortType();
                desc = PreferenceStore.getInstance()
                        .isAllAlbumSortDesc();
            } else {
                sortType = PreferenceStore.getInstance()
                        .getNewAlbumSortType();
                desc = PreferenceStore.getInstance().isAlbumSortDesc();
            }
            sortDesc = desc;
        }
    }

    /**
     * Clears all eight option icons and selects the one for sortType. Through the default branch,
     * both 1 and any unmapped value select the title icon, so one option is always marked.
     */
    private void refreshState() {
        defaultIcon.setSelected(false);
        option4Icon.setSelected(false);
        option1Icon.setSelected(false);
        option5Icon.setSelected(false);
        option2Icon.setSelected(false);
        option7Icon.setSelected(false);
        option3Icon.setSelected(false);
        option6Icon.setSelected(false);
        ascIcon.setSelected(!sortDesc);
        descIcon.setSelected(sortDesc);
        groupIcon.setSelected(grouped);
        View selectedView;
        switch (sortType) {
            case 0:
                selectedView = defaultIcon;
                break;
            case 2:
                selectedView = option2Icon;
                break;
            case 3:
                selectedView = option3Icon;
                break;
            case 4:
                selectedView = option4Icon;
                break;
            case 5:
                selectedView = option5Icon;
                break;
            case 6:
                selectedView = option6Icon;
                break;
            case 7:
                selectedView = option7Icon;
                break;
            default:
                selectedView = option1Icon;
                break;
        }
        selectedView.setSelected(true);
        // The direction buttons are disabled and dimmed to 0.3 alpha for sortType 0 and 4. For
        // example, picking created (4) greys them and picking size (3) restores them.
        boolean enable = sortType != 0
                && sortType != 4;
        ascButton.setEnabled(enable);
        ascButton.setAlpha(enable ? 1.0f : 0.3F);
        descButton.setEnabled(enable);
        descButton.setAlpha(enable ? 1.0f : 0.3F);
    }

    @Override
    protected Drawable createBackground() {
        return Themes.createDialogBackground(ThemeManager.getInstance()
                .getCurrentTheme()
                .getBackgroundColor());
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(this.context)
                .inflate(LayoutIds.dialogGroupSort, null);
        contentView.findViewById(ViewIds.sortDefault)
                .setOnClickListener(this);
        // Styles 0 and 1 force the default option visible. Style 2 hides the created row and
        // relabels the time and title rows with image strings. Views hidden this way still exist,
        // so the lookups and listener wiring below still succeed.
        if (layoutStyle == 0
                || layoutStyle == 1) {
            contentView.findViewById(ViewIds.sortDefault)
                    .setVisibility(View.VISIBLE);
        } else if (layoutStyle == 2) {
            contentView.findViewById(ViewIds.sortCreated)
                    .setVisibility(View.GONE);
            ((TextView) contentView.findViewById(ViewIds.sortTimeText)).setText(StringIds.imageSortTime);
            ((TextView) contentView.findViewById(ViewIds.sortTitleText)).setText(StringIds.imageSortTitle);
        }

        contentView.findViewById(ViewIds.sortCreated)
                .setOnClickListener(this);
        contentView.findViewById(ViewIds.sortTitle)
                .setOnClickListener(this);
        contentView.findViewById(ViewIds.sortPath)
                .setOnClickListener(this);
        contentView.findViewById(ViewIds.sortTime)
                .setOnClickListener(this);
        contentView.findViewById(ViewIds.sortCount)
                .setOnClickListener(this);
        contentView.findViewById(ViewIds.sortSize)
                .setOnClickListener(this);
        contentView.findViewById(ViewIds.sortFolderFirst)
                .setOnClickListener(this);
        ascButton = contentView.findViewById(ViewIds.sortAscending);
        ascButton.setOnClickListener(this);
        descButton = contentView.findViewById(ViewIds.sortDescending);
        descButton.setOnClickListener(this);
        View groupButton = contentView.findViewById(ViewIds.sortGroup);
        // 仅在图片列表且分组为普通相册时显示分组排序
        boolean groupEnable = layoutStyle == 2
                && group != null
                && group.getAlbumId() != 8
                && group.getAlbumId() != 17
                && group.getAlbumId() != 6;
        // The button and its divider use the same flag, so the group row and its separator show or
        // vanish together.
        groupButton.setVisibility(groupEnable ? View.VISIBLE : View.GONE);
        groupButton.setOnClickListener(this);
        contentView.findViewById(ViewIds.sortGroupDivider)
                .setVisibility(groupEnable ? View.VISIBLE : View.GONE);

        contentView.findViewById(ViewIds.sortConfirm)
                .setOnClickListener(this);
        contentView.findViewById(ViewIds.sortCancel)
                .setOnClickListener(this);
        defaultIcon = contentView.findViewById(ViewIds.sortDefaultIcon);
        option4Icon = contentView.findViewById(ViewIds.sortCreatedIcon);
        option1Icon = contentView.findViewById(ViewIds.sortTitleIcon);
        option5Icon = contentView.findViewById(ViewIds.sortPathIcon);
        option2Icon = contentView.findViewById(ViewIds.sortTimeIcon);
        option7Icon = contentView.findViewById(ViewIds.sortCountIcon);
        option3Icon = contentView.findViewById(ViewIds.sortSizeIcon);
        option6Icon = contentView.findViewById(ViewIds.sortFolderFirstIcon);
        ascIcon = contentView.findViewById(ViewIds.sortAscendingIcon);
        descIcon = contentView.findViewById(ViewIds.sortDescendingIcon);
        groupIcon = contentView.findViewById(ViewIds.sortGroupIcon);

        // Must follow every icon and button lookup, because refreshState touches all of them.
        refreshState();
        return contentView;
    }

    @Override
    protected boolean isOutsideDismissible() {
        return true;
    }

    @Override
    protected int getLayoutStyle() {
        return Themes.getDialogStyle();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.sortDefault) {
            sortType = 0;
        } else if (id == ViewIds.sortCreated) {
            sortType = 4;
        } else if (id == ViewIds.sortTitle) {
            sortType = 1;
        } else if (id == ViewIds.sortPath) {
            sortType = 5;
        } else if (id == ViewIds.sortTime) {
            sortType = 2;
        } else if (id == ViewIds.sortCount) {
            sortType = 7;
        } else if (id == ViewIds.sortSize) {
            sortType = 3;
        } else if (id == ViewIds.sortFolderFirst) {
            sortType = 6;
        } else if (id == ViewIds.sortAscending) {
            sortDesc = false;
        } else if (id == ViewIds.sortDescending) {
            sortDesc = true;
        } else if (id == ViewIds.sortGroup) {
            // Unlike the option clicks this flips rather than sets, so two clicks restore the
            // earlier state.
            grouped = !grouped;
        } else if (id == ViewIds.sortConfirm) {
            // Style 2 has two targets. With grouped on, the choice is stored on the group record
            // and saved through MediaDbManager.
            if (layoutStyle == 2) {
                if (grouped) {
                    // sortType 6 forces the save and the event even when nothing changed, so
                    // confirming it always triggers a refresh.
                    if (sortType != group.getImageSortType()
                            || sortDesc != group.isImageSortDesc()
                            || sortType == 6) {
                        group.setImageSortType(sortType);
                        group.setImageSortDesc(sortDesc);
                        MediaDbManager.getInstance()
                                .updateGroup(group);
                        EventBus.getInstance()
                                .post(DataChangeEvent.create(0));
                    }
                } else {
                    // With grouped off, a group holding its own image sort type (above 0) is first
                    // reset to 0 and ascending, so it falls back to the shared grid setting. For
                    // example, a group stored with type 3 becomes 0, and the event fires even if
                    // the grid preference is unchanged.
                    boolean isChange = false;
                    if (group != null && group.getImageSortType() > 0) {
                        group.setImageSortType(0);
                        group.setImageSortDesc(false);
                        MediaDbManager.getInstance()
                                .updateGroup(group);
                        isChange = true;
                    }
                    if (sortType != PreferenceStore.getInstance()
                            .getGridImageSortType()
                            || sortDesc != PreferenceStore.getInstance()
                            .isGridImageSortDesc()
                            || sortType == 6) {
                        PreferenceStore.getInstance()
                                .setGridImageSortType(sortType);
                        PreferenceStore.getInstance()
                                .setGridImageSortDesc(sortDesc);
                        isChange = true;
                    }
                    // One DataChangeEvent covers both writes and is posted once if either
                    // happened.
                    if (isChange) {
                        EventBus.getInstance()
                                .post(DataChangeEvent.create(0));
                    }
                }
            } else if (layoutStyle == 0) {
                // Style 0, and below it every other style, follow the same compare-then-write rule
                // against their own keys. Both post EventTypes.create() rather than a
                // DataChangeEvent, and sortType 6 again forces the write.
                if (sortType != PreferenceStore.getInstance()
                        .getAllAlbumSortType()
                        || sortDesc != PreferenceStore.getInstance()
                        .isAllAlbumSortDesc()
                        || sortType == 6) {
                    PreferenceStore.getInstance()
                            .setAllAlbumSortType(sortType);
                    PreferenceStore.getInstance()
                            .setAllAlbumSortDesc(sortDesc);
                    EventBus.getInstance()
                            .post(EventTypes.create());
                }
            } else {
                if (sortType != PreferenceStore.getInstance()
                        .getNewAlbumSortType()
                        || sortDesc != PreferenceStore.getInstance()
                        .isAlbumSortDesc()
                        || sortType == 6) {
                    PreferenceStore.getInstance()
                            .setNewAlbumSortType(sortType);
                    PreferenceStore.getInstance()
                            .setAlbumSortDesc(sortDesc);
                    EventBus.getInstance()
                            .post(EventTypes.create());
                }
            }
            dismiss();
            return;
        } else if (id == ViewIds.sortCancel) {
            dismiss();
            return;
        } else {
            // Unknown ids return without a redraw. Confirm and cancel have already returned after
            // dismissing.
            return;
        }
        // Only clicks that change a field reach this point, so the icons catch up with the new
        // choice.
        refreshState();
    }
}
