package com.prisario.file.dialog;

import android.content.Context;
import android.content.Intent;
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
public class ActivityScopeAccredit extends AccessActivity {
    private static final int REQUEST_TREE = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityScopeAccredit.class);
        intent.putExtra(EXTRA_FOR_OPERATION, true);
        OperationManager.startScreen(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    protected void updateLayout(boolean landscape) {
        ScopeAccreditCallback view = OperationManager.getInstance().getScopeAccreditView();
        if (view != null) {
            view.updateLayout(this, landscape);
        }
    }

    @Override
    protected boolean answerOnClose() {
        return false;
    }
}
