package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import callback.AccreditCallback;

import com.prisario.file.entity.OperationParam;

import operation.OperationManager;

/**
 * Asks for all-files access (Android 11 and later), drawn by OperationManager's accredit view.
 * The primary button opens the system access page; coming back with access granted ends the
 * screen with RESULT_OK, and a waiting operation goes on. The secondary button refuses.
 */
public class ActivityAccredit extends AccessActivity {
    private static final String EXTRA_FULL_SCREEN = "full_screen";
    private static final int REQUEST_SETTINGS = 1;

    private boolean waitingForSettings;

    /** Opened by OperationManager for a waiting operation. */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityAccredit.class);
        intent.putExtra(EXTRA_FOR_OPERATION, true);
        intent.putExtra(EXTRA_FULL_SCREEN, OperationManager.getInstance().getCurrentParam().isFullScreen());
        OperationManager.startScreen(context, intent);
    }

    /** Opened for a result: RESULT_OK when access was granted. */
    public static void startForResult(Activity activity, int requestCode, boolean fullScreen) {
        Intent intent = new Intent(activity, ActivityAccredit.class);
        intent.putExtra(EXTRA_FULL_SCREEN, fullScreen);
        activity.startActivityForResult(intent, requestCode);
    }

    /** True when the app may read and write every file (always before Android 11). */
    public static boolean hasAccess() {
        return Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccreditCallback view = OperationManager.getInstance().getAccreditView();
        if (view == null || hasAccess()) {
            answer(hasAccess());
            return;
        }
        OperationParam param = new OperationParam(OperationManager.getInstance().getCurrentParam().getOperationType(),
                getIntent().getBooleanExtra(EXTRA_FULL_SCREEN, false));
        view.applyStyle(this, param);
        setContentView(view.createView(this, this::openSettings, () -> answer(false)));
    }

    private void openSettings() {
        waitingForSettings = true;
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_SETTINGS);
        } catch (Exception e) {
            try {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), REQUEST_SETTINGS);
            } catch (Exception e2) {
                answer(hasAccess());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS) {
            waitingForSettings = false;
            if (hasAccess()) {
                answer(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (waitingForSettings && hasAccess()) {
            answer(true);
        }
    }

    @Override
    protected void updateLayout(boolean landscape) {
        AccreditCallback view = OperationManager.getInstance().getAccreditView();
        if (view != null) {
            view.updateLayout(this, landscape);
        }
    }

    @Override
    protected boolean answerOnClose() {
        return hasAccess();
    }
}
