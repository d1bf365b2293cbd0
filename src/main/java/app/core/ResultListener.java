/*
 * Completion listener for restore operations. It tells the ResultCallback whether at least one
 * item came back, then shows the restore success toast and posts the restore change event, or
 * shows the restore failed toast when none did. Both fields are set once in the constructor, and a
 * null callback is skipped.
 */
package app.core;

import com.prisario.gallery.base.BaseActivity;

import app.res.ResourceIds3;

import util.ToastUtil;

import java.util.List;

import event.DataChangeEvent;
import event.EventBus;

import operation.MediaOperation;

class ResultListener extends MediaOperation.OperationListener {
    MediaActions.ResultCallback callback;
    BaseActivity activity;

    ResultListener(MediaActions.ResultCallback callback, BaseActivity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onComplete(List list, int successCount) {
        if (this.callback != null) {
            this.callback.onFinished(successCount > 0);
        }
        if (successCount > 0) {
            ToastUtil.show(this.activity, ResourceIds3.restoreSuccess);
            EventBus.getDefault().post(DataChangeEvent.create(10));
            return;
        }
        ToastUtil.show(this.activity, ResourceIds3.restoreFailed);
    }
}
