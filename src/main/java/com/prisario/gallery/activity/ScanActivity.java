/*
 * Runs one of three scan tasks over media from MediaDbManager on a background executor while a
 * radar animation plays, then shows the results. The data_type intent extra picks the task,
 * toolbar title and texts, and the data: type 1 scans videos, the others all media. The task
 * reports through ScanListener callbacks on the worker thread; each is posted to the UI thread,
 * and onScanFinished leads to onScanResult. A back press asks for confirmation, and finish and
 * onDestroy both stop the task and the radar.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.RadarView;
import com.lb.library.AndroidUtil;

import app.dialog.MessageDialog;

import app.base.BaseDialog;

import app.db.MediaDbManager;

import app.core.ViewUtils;

import executor.ExecutorHolder;

import res.R;

import scan.ScanTask;
import scan.Type0ScanTask;
import scan.Type1ScanTask;
import scan.Type2ScanTask;

import java.util.List;

public class ScanActivity extends BaseActivity implements Runnable, ScanTask.ScanListener {

    private TextView countText, titleText, subtitleText;
    private RadarView radarView;
    /**
     * 1 picks Type1ScanTask over videos, 2 picks Type2ScanTask, and any other value picks
     * Type0ScanTask.
     */
    private int dataType;
    private ScanTask scanTask;

    public static void startScanByType0(BaseActivity context) {
        Intent intent = new Intent(context, ScanActivity.class);
        intent.putExtra("data_type", 0);
        context.startActivity(intent);
    }

    public static void startScanByType1(BaseActivity context) {
        Intent intent = new Intent(context, ScanActivity.class);
        intent.putExtra("data_type", 1);
        context.startActivity(intent);
    }

    private void showProgress(int count) {
        countText.setText(getString(R.string.intelligent_privacy_scan_count, count));
    }

    private void updateScanProgress(final int current, final int total) {
        // Posted callbacks may run after the activity is destroyed, so they stop here instead of
        // touching views; onScanResult has the same guard.
        if (isDestroyed()) return;
        countText.setText(String.valueOf(current));
        // The final texts appear only when current reaches total; type 1 then shows the
        // not-completed strings, the others the completed ones.
        if (total == current) {
            if (dataType == 1) {
                titleText.setText(R.string.scan_not_completed);
                subtitleText.setText(R.string.scan_not_completed_describe);
            } else {
                titleText.setText(R.string.scan_completed);
                subtitleText.setText(R.string.scan_completed_describe);
            }
        }
    }

    /**
     * For type 2, an empty result stops the radar and a non-cancelable dialog appears whose button
     * finishes the activity. Any other result hands the list to ScanResultActivity and ends this
     * one.
     */
    private void onScanResult(Object obj) {
        if (isDestroyed()) {
            return;
        }
        List result = (List) obj;
        if (dataType == 2) {
            if (result.isEmpty()) {
                if (radarView != null) {
                    radarView.stop();
                }
                BaseDialog dialog = new MessageDialog(
                        this,
                        getString(R.string.all_secure),
                        getString(R.string.no_duplicate_faces),
                        true,
                        v -> onNegativeClick(v)
                );
                // Neither back nor an outside tap closes the dialog, so its button, which calls
                // finish, is the only way out.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                ScanResultActivity.launch(this, result, dataType);
                AndroidUtil.end(this);
            }
        } else {
            ScanResultActivity.launch(this, result, dataType);
            AndroidUtil.end(this);
        }
    }

    private void onNegativeClick(View v) {
        finish();
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = (CustomToolbarLayout) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.title);
        subtitleText = (TextView) findViewById(R.id.subtitle);
        // dataType must already be set here, because it picks the task before the scan thread
        // starts.
        if (dataType == 1) {
            scanTask = new Type1ScanTask();
            toolbarLayout.setupWithTitle(this, R.string.video);
            titleText.setText(R.string.not_scanned);
            subtitleText.setText(R.string.video_scan_describe);
        } else if (dataType == 2) {
            scanTask = new Type2ScanTask();
            toolbarLayout.setupWithTitle(this, R.string.face_cluster);
            titleText.setText(R.string.scanning);
            subtitleText.setText(R.string.loading_describe);
        } else {
            scanTask = new Type0ScanTask();
            toolbarLayout.setupWithTitle(this, R.string.intelligent_privacy_scan);
        }

        countText = (TextView) findViewById(R.id.count);
        countText.setText("0");

        radarView = (RadarView) findViewById(R.id.radar_view);
        radarView.start();
        // Starts run() on the executor only after the task and views exist, since run uses
        // scanTask and its callbacks update these views.
        ExecutorHolder.getExecutor().execute(this);
    }

    @Override
    public void onProgressUpdate(final int count, final int total) {
        // Called on the scan thread, so the view update is posted to the UI thread.
        runOnUiThread(() -> updateScanProgress(count, total));
    }

    @Override
    public void onCountUpdate(final int count) {
        runOnUiThread(() -> showProgress(count));
    }

    @Override
    protected boolean readIntent(Bundle savedInstanceState) {
        // A missing extra falls back to 0, the Type0ScanTask path.
        dataType = getIntent().getIntExtra("data_type", 0);
        return super.readIntent(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    private void onConfirmExit(View v) {
        finish();
    }

    @Override
    public void finish() {
        // Both finish and onDestroy stop the task and the radar, so the scan ends whichever way
        // the activity closes.
        scanTask.stop();
        radarView.stop();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (ViewUtils.isFastClick()) {
            return;
        }
        // Back only opens a confirmation; its button closes the activity through onConfirmExit.
        int msgId;
        if (dataType == 1) {
            msgId = R.string.force_close_video_describe;
        } else if (dataType == 2) {
            msgId = R.string.force_close_describe_face;
        } else {
            msgId = R.string.force_close_describe;
        }
        String message = getString(msgId);
        new MessageDialog(this, getString(R.string.force_close), message,
                v -> onConfirmExit(v)).show();
    }

    @Override
    protected void onDestroy() {
        scanTask.stop();
        radarView.stop();
        super.onDestroy();
    }

    @Override
    public void onScanFinished(final Object result) {
        runOnUiThread(() -> onScanResult(result));
    }

    @Override
    public void run() {
        List data;
        if (dataType == 1) {
            data = MediaDbManager.getInstance().getVideos();
        } else {
            // Every type except 1 scans all media.
            data = MediaDbManager.getInstance().getAllMedia();
        }
        scanTask.scan(this, data, this);
    }
}
