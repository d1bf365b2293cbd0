package com.prisario.file.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import operation.OperationManager;

/**
 * Base of the screens that ask for storage access: answers once (as the activity result and, when
 * a file operation waits, to the operation manager), refuses on back, and re-lays its view after a
 * rotation.
 */
abstract class AccessActivity extends Activity {
    static final String EXTRA_FOR_OPERATION = "for_operation";

    private boolean answered;
    private boolean forOperation;

    /** Re-lays the asking view; {@code landscape} after a turn to landscape. */
    protected abstract void updateLayout(boolean landscape);

    /** The answer a waiting operation gets when the screen closes unanswered. */
    protected abstract boolean answerOnClose();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forOperation = getIntent().getBooleanExtra(EXTRA_FOR_OPERATION, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onBackPressed() {
        answer(false);
    }

    protected void answer(boolean granted) {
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
                OperationManager.getInstance().onAccessResult(answerOnClose());
            }
        }
        super.onDestroy();
    }
}
