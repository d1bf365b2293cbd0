/*
 * Confirmation dialog for deleting a list of images. Its message depends on how many images are
 * deleted and on whether the deletion counts as restricted. The count and the restricted flag are
 * read once in the constructor, so later changes to the list do not reach the message. Confirm
 * dismisses and then forwards the click to the caller's listener; cancel only dismisses.
 */
package app.dialog;

import app.core.AppConfig;
import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;
import app.res.ResourceIds3;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.entity.ImageEntity;

import app.base.BaseDialog;

import java.util.List;

import storage.DeviceCheck;

public class DeleteConfirmDialog extends BaseDialog {

    private final View.OnClickListener clickListener;
    private final boolean restricted;
    private final int count;

    public DeleteConfirmDialog(Context context, List list, View.OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        count = list.size();
        // Runs during construction on a list that must be non-null, since size() has already been
        // called on it.
        restricted = isRestricted(list);
    }

    private void onOkClicked(View clickedView) {
        dismiss();
        if (clickListener != null) clickListener.onClick(clickedView);
    }

    private void onCancelClicked(View clickedView) {
        dismiss();
    }

    // Only checked before Android R (or with scoped storage) and a non-zero storage mode; otherwise always restricted.
    public boolean isRestricted(List images) {
        // Only the first image is inspected: if it is private or external, the whole list is
        // treated as restricted. In this branch a null or empty list gives false.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.R || DeviceCheck.isScopedStorage()) && AppConfig.trashTime != 0) {
            return images != null
                && !images.isEmpty()
                && (((ImageEntity) images.get(0)).isPrivate() || ((ImageEntity) images.get(0)).isExternal());
        }
        return true;
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceIdBlockG.deleteConfirmDialog, null);
        TextView messageView = contentView.findViewById(ResourceIds2.dialogMessage);
        // A count of 0 or 1 selects the singular string, and the count is passed as the format
        // argument in every case.
        boolean plural = count > 1;
        messageView.setText(restricted
            ? context.getString(plural ? ResourceIds3.deleteRestrictedMultiple : ResourceIds3.deleteRestrictedSingle, count)
            : context.getString(plural ? ResourceIds3.deleteMultiple : ResourceIds3.deleteSingle, count));

        contentView.findViewById(ResourceIds2.dialogConfirm).setOnClickListener(clickedView -> onOkClicked(clickedView));
        contentView.findViewById(ResourceIds2.dialogCancel).setOnClickListener(clickedView -> onCancelClicked(clickedView));
        return contentView;
    }
}
