/*
 * Lets the user trim a video by dragging start and end handles over a strip of extracted frames
 * while a player previews it on a SurfaceView. The range view works in fractions from 0 to 1 of
 * the video's duration, and each handler converts them to milliseconds before updating the labels,
 * the player or the cutter. Controls stay disabled until the player reports the video ready; after
 * that, "done" opens a preview dialog, the chosen output path starts a VideoCutter, and its
 * progress and finish callbacks drive a loading dialog and close the screen with a result. The
 * player, frame loader and cutter are released or cancelled in onDestroy.
 */
package com.prisario.gallery.activity;

import res.R;

import video.FrameLoader;
import video.TimeFormatter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cutter.CutListener;
import app.popup.LoadingDialog;
import cutter.VideoCutter;
import cutter.VideoPlayer;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.cut.VideoCutRangeView;
import com.lb.library.AndroidUtil;

import app.dialog.DialogHelper;

import gallery.OverlayState;

import app.core.UriUtil;

import cache.ImageCache;

import util.StatusBarUtil;
import util.ToastUtil;
import util.WindowUtil;

import media.MediaScanner;

import event.EventBus;
import event.VideoCutEvent;

public class VideoCutActivity extends BaseActivity implements
        SurfaceHolder.Callback,
        VideoCutRangeView.Listener,
        VideoPlayer.Listener,
        View.OnClickListener,
        FrameLoader.Listener,
        CutListener {

    private VideoCutRangeView rangeView;
    private ImageEntity videoEntity;
    private VideoPlayer videoPlayer;
    private FrameLoader frameLoader;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView durationText;
    private ImageView playButton;
    private ImageView confirmButton;
    private View undoButton;
    private SurfaceView surfaceView;
    /**
     * Created once an output path is chosen; the cut callbacks update and dismiss it.
     */
    private LoadingDialog progressDialog;
    /**
     * Null until a cut is started, so onDestroy cancels only a cut that was begun.
     */
    private VideoCutter videoCutter;

    public static void launch(Activity activity, ImageEntity video, int requestCode) {
        Intent intent = new Intent(activity, VideoCutActivity.class);
        intent.putExtra("video", video);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onViewReady(View rootView, Bundle savedInstanceState) {
        videoEntity = getIntent().getParcelableExtra("video");
        if (videoEntity == null) {
            // Leaving early keeps every other field null, which is why onDestroy checks each
            // before releasing it.
            finish();
            return;
        }
        WindowUtil.applyTopInset(findViewById(R.id.top_bar));
        findViewById(R.id.top_back_iv).setOnClickListener(this);
        // The top bar background starts shown or hidden to match the shared overlay state.
        findViewById(R.id.top_bar_bg).setAlpha(OverlayState.visible ? 1 : 0);
        confirmButton = findViewById(R.id.top_done_iv);
        confirmButton.setOnClickListener(this);
        playButton = findViewById(R.id.video_play_iv);
        playButton.setOnClickListener(this);
        undoButton = findViewById(R.id.video_undo_iv);
        undoButton.setOnClickListener(this);
        surfaceView = findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
        rangeView = findViewById(R.id.range_view);
        rangeView.setListener(this);
        startTimeText = findViewById(R.id.top_left_tv);
        endTimeText = findViewById(R.id.top_right_tv);
        durationText = findViewById(R.id.cut_time_tv);

        videoPlayer = new VideoPlayer();
        videoPlayer.setListener(this);
        videoPlayer.setVideo(videoEntity);

        // Buttons and range handles stay off until onVideoReady, so no range can be set before the
        // duration is known.
        setControlsEnabled(false);

        frameLoader = new FrameLoader();
        frameLoader.setListener(this);
        frameLoader.load(rangeView, videoEntity);
        if (ImageCache.getInstance().isBusy()) {
            ImageCache.getInstance().clear();
        }
    }

    private void setControlsEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
        confirmButton.setEnabled(enabled);
        rangeView.setEnabled(enabled);
        undoButton.setEnabled(enabled);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.l_view_video_cut;
    }

    @Override
    public void onFrameLoaded(int index, ImageEntity entity, Bitmap bitmap) {
        rangeView.setFrameBitmap(bitmap);
    }

    @Override
    public void onVideoReady(ImageEntity entity) {
        videoPlayer.togglePlay();
        // Passing fromUser false fills the time labels with the full range without pushing
        // positions to the player.
        onRangeChanged(rangeView, false, 0, 1);
        setControlsEnabled(true);
        // Scale is 1000 ms over the duration; for a 20000 ms video it is 0.05.
        rangeView.setScale(1000f / entity.getDuration());
        // Posting waits for layout, so the container's width and height are measured before the
        // surface is sized.
        surfaceView.post(() -> adjustSurfaceSize(entity));
        videoPlayer.pause();
    }

    @Override
    protected boolean onPrepare(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtil.makeTransparent(this);
        WindowUtil.setLightStatusBar(this, false);
        setNavigationBarStyle(Color.BLACK, false);
        return super.onPrepare(savedInstanceState);
    }

    @Override
    protected boolean isTitleBarShown() {
        return false;
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPositionChanged(int position) {
        // Turns the playback position into a fraction; 5000 ms of a 20000 ms video gives 0.25.
        float fraction = (float) position / videoEntity.getDuration();
        // Passing false marks this as not user-driven, and onRangeSeek seeks only for user drags,
        // so playback updates do not feed back into seeks.
        rangeView.setPosition(fraction, false);
    }

    @Override
    public void onRangeSeek(VideoCutRangeView view, boolean fromUser, float fraction) {
        if (fromUser) {
            int position = (int) (fraction * videoEntity.getDuration());
            videoPlayer.seekTo(position, false);
        }
    }

    @Override
    public void onRangeChanged(VideoCutRangeView view, boolean fromUser, float start, float end) {
        // Fractions become milliseconds; with a 20000 ms video, start 0.1 and end 0.6 give 2000
        // and 12000, and the duration label shows 10000 ms.
        int startPos = (int) (start * videoEntity.getDuration());
        int endPos = (int) (end * videoEntity.getDuration());
        if (fromUser) {
            // Only user drags move the player's bounds, and only when the value actually changed.
            if (videoPlayer.getStartPosition() != startPos) {
                videoPlayer.setStartPosition(startPos);
            }
            if (videoPlayer.getEndPosition() != endPos) {
                videoPlayer.setEndPosition(endPos);
            }
        }
        startTimeText.setText(TimeFormatter.formatMillis(startPos));
        endTimeText.setText(TimeFormatter.formatMillis(endPos));
        int durationMs = endPos - startPos;
        durationText.setText(getString(R.string.time_duration, TimeFormatter.formatMillis(durationMs)));
    }

    private void adjustSurfaceSize(ImageEntity entity) {
        View container = (View) surfaceView.getParent();
        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();
        int videoWidth = entity.getWidth();
        int videoHeight = entity.getHeight();
        int width = containerWidth;
        int height = containerHeight;
        // Fit the video into the container while keeping its aspect ratio
        if (containerWidth * videoHeight > containerHeight * videoWidth) {
            width = (int) ((float) (containerHeight * videoWidth) / videoHeight);
        } else {
            // For a 1080 by 1920 container and a 1920 by 1080 video, 1166400 is not greater than
            // 3686400, so width stays 1080 and height becomes 1080*1080/1920, truncated to 607.
            height = (int) ((float) (containerWidth * videoHeight) / videoWidth);
        }
        // The cast needs the surface's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        surfaceView.setLayoutParams(layoutParams);
    }

    private void saveVideoCut() {
        DialogHelper.showPreviewDialog(this, videoEntity, this::onOutputPathChosen);
    }

    private void onOutputPathChosen(String path) {
        progressDialog = DialogHelper.createLoadingDialog(this);
        // The loading dialog exists before the cut starts, so the first progress callback has
        // somewhere to report.
        startCutting(path);
    }

    private void startCutting(String outputPath) {
        // Only one cut may run at a time; a second request is ignored.
        if (VideoCutter.isRunning()) {
            return;
        }
        // Cut bounds come from the range view's current fractions, converted to milliseconds as
        // longs.
        long startMs = (long) (rangeView.getStartFraction() * videoEntity.getDuration());
        long endMs = (long) (rangeView.getEndFraction() * videoEntity.getDuration());
        videoCutter = new VideoCutter();
        videoCutter.start(videoEntity, outputPath, startMs, endMs, this);
        // Playback is paused for the duration of the cut.
        videoPlayer.pause();
    }

    @Override
    public void onCutProgress(float progress) {
        // Progress arrives as a fraction and is shown as a percentage, for example 0.42 becomes
        // 42; zero or negative values are skipped.
        if (progressDialog != null && progress > 0) {
            progressDialog.setProgress((int) (progress * 100));
        }
    }

    @Override
    public void onCutFinished(String outputPath) {
        // A null path signals a failed cut.
        if (outputPath != null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                // The new file is scanned into the media store and a bus event tells other screens
                // a cut video exists.
                MediaScanner.getInstance().scanFile(outputPath);
                EventBus.getDefault().post(new VideoCutEvent());
                // For a restricted source path only a generic "saved" message appears instead of
                // the full output path.
                if (UriUtil.isRestricted(videoEntity.getPath())) {
                    ToastUtil.showResource(this, R.string.saved);
                } else {
                    ToastUtil.showText(this, getString(R.string.save_path, outputPath));
                }
                // RESULT_OK reaches the caller that opened this screen through launch.
                setResult(RESULT_OK);
                finish();
            }
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // On failure the screen reports the error and closes without setting a result.
            ToastUtil.showResource(this, R.string.cut_video_failed);
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back_iv) {
            onBackPressed();
        } else if (v.getId() == R.id.video_play_iv) {
            videoPlayer.togglePlay();
        } else if (v.getId() == R.id.video_undo_iv) {
            // Undo returns both the player and the handles to the full 0 to 1 range; false marks
            // the handle change as not user-driven.
            videoPlayer.resetRange();
            rangeView.setRange(0, 1, false);
        } else if (v.getId() == R.id.top_done_iv) {
            saveVideoCut();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (frameLoader != null) {
            frameLoader.release();
        }
        if (videoCutter != null) {
            // Closing the screen cancels any cut that was started.
            videoCutter.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground.
        videoPlayer.pause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player renders onto this holder once the surface exists; size changes and
        // destruction need no handling here.
        videoPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
