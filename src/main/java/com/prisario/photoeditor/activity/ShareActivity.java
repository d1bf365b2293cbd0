/*
 * Shows the result of the save that led here, then lets the user share it or leave. The status
 * text reads "saving" until TaskManager goes idle. showSaved then reads the last task result and,
 * on success, stores its path in savedPath. It decodes a half-size preview on BackgroundExecutor
 * and posts it back to the UI thread. savedPath stays null unless the save succeeded, and the
 * share button does nothing without it.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.params.ShareParams;

import app.core.UriUtil;
import executor.BackgroundExecutor;
import res.R;
import task.TaskManager;
import task.TaskResult;

/**
 * The editor's last step: once the save that led here has finished it shows the saved picture and
 * where it was saved, and offers to share it to another app or to go home (the params' home
 * delegate decides; by default the gallery's main screen opens on top of a cleared task stack).
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private ShareParams params;
    private ImageView imageView;
    private TextView pathText;
    /**
     * Path of the saved file, set only by a successful result in showSaved.
     */
    private String savedPath;

    public static void start(Activity activity, ShareParams params) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(ShareParams.TAG, params);
        activity.startActivity(intent);
    }

    @Override
    protected boolean readIntentExtras(Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(ShareParams.TAG);
        if (params == null) {
            params = new ShareParams();
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editor_share;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        findViewById(R.id.share_back).setOnClickListener(this);
        findViewById(R.id.share_home).setOnClickListener(this);
        findViewById(R.id.share_button).setOnClickListener(this);
        imageView = findViewById(R.id.share_image);
        pathText = findViewById(R.id.share_path);
        // Placeholder until the idle callback replaces it with the saved path or a failure
        // message.
        pathText.setText(R.string.editor_saving);
        TaskManager.getInstance().runWhenIdle(this::showSaved);
    }

    private void showSaved() {
        // The idle callback may run after the user has left, so it returns without touching the
        // views.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        TaskResult result = TaskManager.getInstance().getLastResult();
        // A missing result counts the same as a failed one.
        if (result == null || !result.isSuccess()) {
            pathText.setText(R.string.editor_save_failed);
            return;
        }
        // A successful result's data is cast to the saved file path as a String.
        savedPath = (String) result.getData();
        pathText.setText(getString(R.string.editor_saved_to, savedPath));
        final String path = savedPath;
        BackgroundExecutor.getInstance().execute(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 halves each side, so a 4000x3000 photo decodes as 2000x1500, a
            // quarter of the pixels.
            options.inSampleSize = 2;
            final Bitmap preview = BitmapFactory.decodeFile(path, options);
            runOnUiThread(() -> {
                // Checked again because decoding may outlast the activity.
                if (!isFinishing() && !isDestroyed()) {
                    imageView.setImageBitmap(preview);
                }
            });
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_back) {
            onBackPressed();
        } else if (id == R.id.share_home) {
            goHome();
        } else if (id == R.id.share_button && savedPath != null) {
            Uri uri = UriUtil.getUri(this, savedPath);
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the receiving app open the URI built by UriUtil.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(Intent.createChooser(send, getString(R.string.editor_share)));
            } catch (Exception ignored) {
                // No app takes the picture.
            }
        }
    }

    private void goHome() {
        IGoHomeDelegate delegate = params.getGoHomeDelegate();
        if (delegate != null) {
            delegate.goHome(this);
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and drops the
        // activities above it; finish() also closes this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
