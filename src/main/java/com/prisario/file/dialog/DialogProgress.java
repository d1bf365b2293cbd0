package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import callback.ProgressDialogCallback;

import com.prisario.file.entity.OperationParam;

import operation.OperationManager;

/**
 * Progress screen of a running file operation, drawn by OperationManager's progress view. Cancel
 * stops the operation after the current item; "background" closes the screen and lets the
 * operation go on. It closes itself when the operation ends.
 */
public class DialogProgress extends Activity {

    public static void start(Context context) {
        OperationManager.startScreen(context, new Intent(context, DialogProgress.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProgressDialogCallback view = OperationManager.getInstance().getProgressView();
        if (view == null) {
            finish();
            return;
        }
        OperationParam param = OperationManager.getInstance().getCurrentParam();
        view.setupWindow(this, param);
        setContentView(view.createView(this, param, () -> {
            OperationManager.getInstance().cancelCurrent();
            finish();
        }, this::finish));
        view.showContent();
        OperationManager.getInstance().attachProgress(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ProgressDialogCallback view = OperationManager.getInstance().getProgressView();
        if (view != null) {
            view.updateWidth(this, newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the operation to the background, like the background button.
        finish();
    }

    @Override
    protected void onDestroy() {
        OperationManager.getInstance().detachProgress(this);
        super.onDestroy();
    }
}
