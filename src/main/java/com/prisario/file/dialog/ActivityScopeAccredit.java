package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import callback.ScopeAccreditCallback;

import com.prisario.file.entity.OperationParam;

import operation.OperationManager;

/**
 * Asks for access to a folder the app cannot write with plain file access (such as a folder
 * under Android/data), drawn by OperationManager's scope accredit view. Confirm opens the system
 * folder picker and keeps the granted folder permission; cancel refuses. A waiting operation is
 * told the answer.
 */
public class ActivityScopeAccredit extends Activity {
    private static final String EXTRA_FOR_OPERATION = "for_operation";
    private static final int REQUEST_TREE = 1;

    private boolean answered;
    private boolean forOperation;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityScopeAccredit.class);
        intent.putExtra(EXTRA_FOR_OPERATION, true);
        OperationManager.startScreen(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forOperation = getIntent().getBooleanExtra(EXTRA_FOR_OPERATION, false);
        ScopeAccreditCallback view = OperationManager.getInstance().getScopeAccreditView();
        if (view == null) {
            answer(false);
            return;
        }
        OperationParam param = OperationManager.getInstance().getCurrentParam();
        view.applyStyle(this, param);
        setContentView(view.createView(this, this::openFolderPicker, () -> answer(false)));
    }

    private void openFolderPicker() {
        try {
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_TREE);
        } catch (Exception e) {
            answer(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TREE) {
            return;
        }
        Uri tree = data == null ? null : data.getData();
        if (resultCode == RESULT_OK && tree != null) {
            try {
                getContentResolver().takePersistableUriPermission(tree,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
            }
            answer(true);
        } else {
            answer(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScopeAccreditCallback view = OperationManager.getInstance().getScopeAccreditView();
        if (view != null) {
            view.updateLayout(this, newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onBackPressed() {
        answer(false);
    }

    private void answer(boolean granted) {
        if (answered) {
            return;
        }
        answered = true;
        setResult(granted ? RESULT_OK : RESULT_CANCELED);
        if (forOperation) {
            OperationManager.getInstance().onAccessResult(granted);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (!answered && isFinishing()) {
            answered = true;
            if (forOperation) {
                OperationManager.getInstance().onAccessResult(false);
            }
        }
        super.onDestroy();
    }
}
