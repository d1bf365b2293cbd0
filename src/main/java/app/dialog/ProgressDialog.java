/*
 * Shows a progress bar while a list of items is added through DataManager, then closes itself.
 * startProcessing shows the dialog and adds the list. On success it sets the bar to 80 and posts a
 * delayed main-thread message, whose handler toasts success and dismisses. If nothing was added,
 * it toasts failure and dismisses at once. Every dismissal, including cancel, goes through
 * onDismissed, which notifies the listener and drops any pending message.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import app.base.BaseDialog;
import app.data.DataManager;
import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import util.ToastUtil;
import app.core.ViewUtils;

import java.util.List;

public class ProgressDialog extends BaseDialog {
    private final OnFinishedListener listener;
    private ProgressBar progressBar;
    /**
     * A 100 ms gap between setting the bar to 80 and closing.
     */
    private final long delayMillis = 100L;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (listener != null) {
                // onFinished runs from onDismissed through the dismiss() below.
                ToastUtil.show(context, ResourceIds3.addSuccess);
            }
            dismiss();
        }
    };

    public ProgressDialog(Context context, OnFinishedListener listener) {
        super(context);
        this.listener = listener;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onDismissed(DialogInterface dialogInterface) {
        if (listener != null) {
            listener.onFinished();
        }
        // Removes the pending message with what 0, so a cancel before the delay ends does not
        // cause a second dismiss and a success toast.
        handler.removeMessages(0);
    }

    public void startProcessing(List list) {
        // show is called first; progressBar is only assigned in createView.
        show();
        // addItems returns before the bar is updated; a result of 0 or less counts as failure.
        if (DataManager.getInstance().addItems(list) > 0) {
            progressBar.setProgress(80);
            handler.sendEmptyMessageDelayed(0, delayMillis);
        } else {
            ToastUtil.show(context, ResourceIds3.addFailed);
            dismiss();
        }
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(ResourceIdBlockG.dialogProgress, null);
        progressBar = view.findViewById(ResourceIds2.progressBar);
        if (progressBar != null) {
            progressBar.setProgressDrawable(ViewUtils.createProgressDrawable(context));
            progressBar.setMax(100);
        }
        view.findViewById(ResourceIds2.dialogNegative).setOnClickListener(view1 -> onCancelClick(view1));
        // Registered here so a dismiss from any path reaches onDismissed.
        setOnDismissListener(dialogInterface -> onDismissed(dialogInterface));
        return view;
    }

    public interface OnFinishedListener {
        void onFinished();
    }
}
