/*
 * Lets the user pick how private folders are sorted and in which direction. The choice is held in
 * sortType and sortDesc and is not saved until confirm. createContentView loads both fields from
 * PreferenceStore, sends every option and button to onClick, and calls refreshState to show the
 * fields on the icons. Option clicks only change the fields and redraw. Confirm writes back just
 * the values that differ, posts an AlbumMessages event if any did, and then dismisses, as cancel
 * does.
 */
package app.dialog;

import app.res.ViewIds;
import app.res.LayoutIds;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.core.PreferenceStore;

import app.base.BaseDialog;

import theme.ThemeManager;

import event.EventBus;
import events.AlbumMessages;

public class AlbumSortDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Working copy of the chosen sort. Values 1 to 4 select the title, time, default and created
     * icons in refreshState.
     */
    private int sortType;
    private boolean sortDesc;
    private ImageView defaultIcon;
    private ImageView option1Icon;
    private ImageView option2Icon;
    private ImageView option4Icon;
    private ImageView ascIcon;
    private ImageView descIcon;
    private View descButton;
    private View ascButton;

    public AlbumSortDialog(Context context) {
        super(context);
    }

    /**
     * Clears every option icon, then marks the one matching sortType, so a value outside 1 to 4
     * leaves none selected. The direction icons always mirror sortDesc.
     */
    private void refreshState() {
        defaultIcon.setSelected(false);
        option1Icon.setSelected(false);
        option2Icon.setSelected(false);
        option4Icon.setSelected(false);
        ascIcon.setSelected(!sortDesc);
        descIcon.setSelected(sortDesc);
        View selectedView = null;
        switch (sortType) {
            case 1:
                selectedView = option1Icon;
                break;
            case 2:
                selectedView = option2Icon;
                break;
            case 3:
                selectedView = defaultIcon;
                break;
            case 4:
                selectedView = option4Icon;
                break;
        }
        if (selectedView != null) {
            selectedView.setSelected(true);
        }
        // For sortType 4 both direction buttons are disabled and dimmed to 0.3 alpha, but sortDesc
        // is kept and still compared on confirm.
        boolean enable = sortType != 4;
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
        View contentView = LayoutInflater.from(context)
                .inflate(LayoutIds.dialogAlbumSort, null);
        // The fields are seeded from the stored preference each time the view is built, so the
        // dialog opens on the saved state.
        sortType = PreferenceStore.getInstance()
                .getPrivateFolderSortType();
        sortDesc = PreferenceStore.getInstance()
                .isPrivacyFolderSortReverse();
        contentView.findViewById(ViewIds.folderSortDefault)
                .setOnClickListener(this);
        contentView.findViewById(ViewIds.sortTitle)
                .setOnClickListener(this);
        contentView.findViewById(ViewIds.sortTime)
                .setOnClickListener(this);
        contentView.findViewById(ViewIds.sortCreated)
                .setOnClickListener(this);
        ascButton = contentView.findViewById(ViewIds.sortAscending);
        ascButton.setOnClickListener(this);
        descButton = contentView.findViewById(ViewIds.sortDescending);
        descButton.setOnClickListener(this);

        contentView.findViewById(ViewIds.sortConfirm)
                .setOnClickListener(this);
        contentView.findViewById(ViewIds.sortCancel)
                .setOnClickListener(this);
        defaultIcon = contentView.findViewById(ViewIds.folderSortDefaultIcon);
        option1Icon = contentView.findViewById(ViewIds.sortTitleIcon);
        option2Icon = contentView.findViewById(ViewIds.sortTimeIcon);
        option4Icon = contentView.findViewById(ViewIds.sortCreatedIcon);
        ascIcon = contentView.findViewById(ViewIds.sortAscendingIcon);
        descIcon = contentView.findViewById(ViewIds.sortDescendingIcon);
        // Runs only after every icon lookup above, since refreshState dereferences all the icons
        // and both direction buttons.
        refreshState();
        return contentView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.folderSortDefault) {
            sortType = 3;
        } else if (id == ViewIds.sortTitle) {
            sortType = 1;
        } else if (id == ViewIds.sortTime) {
            sortType = 2;
        } else if (id == ViewIds.sortCreated) {
            sortType = 4;
        } else if (id == ViewIds.sortAscending) {
            sortDesc = false;
        } else if (id == ViewIds.sortDescending) {
            sortDesc = true;
        } else if (id == ViewIds.sortConfirm) {
            boolean isChange = false;
            if (sortType != PreferenceStore.getInstance()
                    .getPrivateFolderSortType()) {
                PreferenceStore.getInstance()
                        .setPrivateFolderSortType(sortType);
                isChange = true;
            }
            // The store exposes only a toggle, so it is flipped only when the stored value
            // differs, which leaves it equal to sortDesc. For example, stored false and chosen
            // true gives one toggle and true.
            if (sortDesc != PreferenceStore.getInstance()
                    .isPrivacyFolderSortReverse()) {
                PreferenceStore.getInstance()
                        .togglePrivacyFolderSortReverse();
                isChange = true;
            }
            // The event is posted only when something was written, so confirming an unchanged
            // choice just closes the dialog.
            if (isChange) {
                EventBus.getInstance()
                        .post(AlbumMessages.create());
            }
            dismiss();
            return;
        } else if (id == ViewIds.sortCancel) {
            dismiss();
            return;
        } else {
            // Unknown ids return before refreshState, and confirm and cancel return too, so a
            // dismissed dialog is never redrawn.
            return;
        }
        // Reached only by option and direction clicks, which changed a field that now has to be
        // shown.
        refreshState();
    }

    @Override
    protected boolean isOutsideDismissible() {
        return true;
    }

    @Override
    protected int getLayoutStyle() {
        return Themes.getDialogStyle();
    }
}
