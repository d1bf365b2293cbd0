/*
 * Shows a fragment-based confirm/cancel dialog whose click listener is handed over through a
 * ViewModel scoped to the activity, not through the fragment itself. The static show stores the
 * listener in ClickListenerViewModel and returns a bare dialog. createView later fetches the same
 * ViewModel from the host's store and copies the listener into the field, so show must run before
 * the view is built. Confirm forwards the click and then dismisses; cancel only dismisses.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.prisario.base.activity.BaseDialogFragment;
import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;
import app.res.ResourceIds3;

import com.prisario.base.activity.BActivity;

public class ActionDialog extends BaseDialogFragment {
    /**
     * Filled in createView from the shared ViewModel; null until then, and stays null if no
     * listener was stored.
     */
    private View.OnClickListener listener;

    public static ActionDialog show(BActivity activity, View.OnClickListener listener) {
        // The listener is kept in a ViewModel so it survives recreation of the dialog
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
        new ViewModelProvider(activity.getViewModelStore(), factory).get(ClickListenerViewModel.class).setListener(listener);
        // The instance returned here is not displayed by this method.
        return new ActionDialog();
    }

    /**
     * The listener runs before dismiss, so it is called while the dialog is still open.
     */
    private void onConfirmClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    @Override
    public int getBackgroundColor() {
        return -14868700;
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(context.getApplication());
        // Uses the same activity store and factory as show, so this get returns the instance that
        // show filled rather than a new one.
        ClickListenerViewModel viewModel = new ViewModelProvider(context.getViewModelStore(), factory).get(ClickListenerViewModel.class);
        listener = viewModel.getListener();
        View view = layoutInflater.inflate(ResourceIdBlockG.dialogAction, null);
        ((TextView) view.findViewById(ResourceIds2.actionMessage)).setText(context.getString(ResourceIds3.actionMessage));
        view.findViewById(ResourceIds2.actionConfirm).setOnClickListener(view1 -> onConfirmClick(view1));
        view.findViewById(ResourceIds2.actionCancel).setOnClickListener(view1 -> onCancelClick(view1));
        return view;
    }

    /**
     * Plain holder that lives as long as the activity's ViewModelStore, so a recreated dialog
     * fragment can pick the listener up again.
     */
    public static class ClickListenerViewModel extends ViewModel {
        View.OnClickListener listener;

        public View.OnClickListener getListener() {
            return listener;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }
    }
}
