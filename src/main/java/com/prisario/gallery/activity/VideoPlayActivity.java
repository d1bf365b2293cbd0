package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.MediaActions;
import app.core.ViewUtils;
import app.data.DataManager;
import app.db.MediaDbManager;
import app.dialog.ItemListDialog;
import app.dialog.ScaleModeDialog;
import app.dialog.SubtitleSearchDialog;
import app.dialog.VideoOverlayDialog;
import app.menu.ListEvents;
import app.subtitle.SubtitleDownloadedEvent;
import app.video.VideoPrefs;
import bus.Subscribe;
import cache.ImageCache;
import event.EventBus;
import menu.ListItem;
import playback.DisplaySettings;
import res.R;
import subtitle.VideoSubtitleChangeEvent;
import util.ToastUtil;

/**
 * The video player. It shows the play session of {@link ImageCache} (the queue the preview
 * started and its MediaPlayer) on a SurfaceView: play and pause, seek, previous and next video of
 * the queue, playback speed, the picture scale (fit, fill, original size; DisplaySettings /
 * VideoPrefs), the progress overlay in the chosen style while the controls are hidden, looping
 * (VideoPrefs), and the subtitle of the current video: the file whose path the subtitle dialogs
 * set on the item, shifted by its offset, shown unless the user turned it off. Subtitles are
 * searched and downloaded through SubtitleSearchDialog; while such a dialog is open the video is
 * paused, and {@link #wasPlaying()} tells the dialog whether to resume it afterwards.
 */
public class VideoPlayActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    /** True starts playing at once; false opens the video paused. */
    public static final String EXTRA_AUTO_PLAY = "video_auto_play";
    /** True opens the speed menu at once. */
    public static final String EXTRA_SPEED_MENU = "video_speed_menu";

    /** Playback speeds offered, as factors of the normal speed. */
    public static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    /** subtitleState of an item whose subtitle is shown. */
    public static final int SUBTITLE_SHOWN = 0;
    /** subtitleState of an item whose subtitle the user turned off. */
    public static final int SUBTITLE_HIDDEN = 1;

    private static final int TICK_MS = 200;
    private static final int CONTROLS_TIMEOUT_MS = 3000;

    private FrameLayout videoContainer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private VideoOverlayView overlayView;
    private TextView subtitleView;
    private View controlsView;
    private TextView titleView;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView positionText;
    private TextView durationText;
    private TextView speedText;
    private View shortcutButton;

    private float speed = 1.0f;
    private boolean wasPlaying;
    private boolean resumeOnReturn;
    private boolean userSeeking;
    private long lastInteraction;
    private MediaPlayer shownPlayer;
    /** The player the last speed was set on. */
    private MediaPlayer speedPlayer;
    private String subtitleSource;
    private List<Cue> cues = new ArrayList<>();

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
            mainHandler.postDelayed(this, TICK_MS);
        }
    };

    /**
     * Opens the player on the current session of ImageCache (set up with ImageCache.play before).
     */
    public static void start(Activity activity, boolean autoPlay) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra(EXTRA_AUTO_PLAY, autoPlay);
        activity.startActivity(intent);
    }

    @Override
    protected boolean initParams(Bundle savedInstanceState) {
        if (ImageCache.getInstance().getCurrentVideo() == null) {
            // No session to show (for example the process was recreated).
            ToastUtil.show(this, R.string.unknown_error);
            finish();
            return true;
        }
        return super.initParams(savedInstanceState);
    }

    @Override
    protected boolean isFullScreenLayout() {
        return true;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * The layout: a black FrameLayout video_container filling the screen (a tap shows or hides
     * the controls) holding the SurfaceView video_surface (centred, sized by the scale mode), the
     * VideoOverlayView video_overlay (bottom) and the TextView video_subtitle (bottom, centred
     * white text); over it the control panel video_controls (a LinearLayout, white on dim strips):
     * a top row with the buttons video_back, TextView video_title and video_shortcut, and at the
     * bottom a row with TextView video_position, SeekBar video_seek, TextView video_duration, a
     * row with video_prev, ImageView video_play, video_next, and a row with TextView video_speed,
     * video_scale, video_overlay_style and video_subtitle_button.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        rootView.setBackgroundColor(Color.BLACK);
        videoContainer = findViewById(R.id.video_container);
        surfaceView = findViewById(R.id.video_surface);
        overlayView = findViewById(R.id.video_overlay);
        subtitleView = findViewById(R.id.video_subtitle);
        controlsView = findViewById(R.id.video_controls);
        titleView = findViewById(R.id.video_title);
        playButton = findViewById(R.id.video_play);
        seekBar = findViewById(R.id.video_seek);
        positionText = findViewById(R.id.video_position);
        durationText = findViewById(R.id.video_duration);
        speedText = findViewById(R.id.video_speed);
        shortcutButton = findViewById(R.id.video_shortcut);

        if (surfaceView != null) {
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);
        }
        if (videoContainer != null) {
            videoContainer.setOnClickListener(this);
            videoContainer.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
                if (r - l != or - ol || b - t != ob - ot) {
                    applyScale();
                }
            });
        }
        int[] clickable = {R.id.video_back, R.id.video_play, R.id.video_prev, R.id.video_next, R.id.video_speed,
                R.id.video_scale, R.id.video_overlay_style, R.id.video_subtitle_button, R.id.video_shortcut};
        for (int id : clickable) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        if (seekBar != null) {
            seekBar.setMax(1000);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (fromUser) {
                        seekToFraction(progress / 1000f);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    userSeeking = true;
                    touch();
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    userSeeking = false;
                    touch();
                }
            });
        }
        if (shortcutButton != null) {
            shortcutButton.setVisibility(ImageCache.getInstance().isShortcutEnabled() ? View.VISIBLE : View.GONE);
        }
        if (!getIntent().getBooleanExtra(EXTRA_AUTO_PLAY, true)) {
            ImageCache.getInstance().pause();
        }
        applyOverlayStyle();
        onVideoChanged();
        showControls(true);
        if (getIntent().getBooleanExtra(EXTRA_SPEED_MENU, false)) {
            showSpeedMenu();
        }
    }

    // ---- the session's player ----

    private ImageCache.Player player() {
        return ImageCache.getInstance().getPlayer();
    }

    private MediaPlayer mediaPlayer() {
        return player().getMediaPlayer();
    }

    public ImageEntity getCurrentVideo() {
        return ImageCache.getInstance().getCurrentVideo();
    }

    public boolean isPlaying() {
        return player().getState() == ImageCache.Player.STATE_PLAYING;
    }

    /**
     * Whether the video was playing when the last dialog over the player opened; the dialog
     * resumes playback on closing only then.
     */
    public boolean wasPlaying() {
        return wasPlaying;
    }

    /**
     * Whether the current video has a subtitle file and the user has not turned it off.
     */
    public boolean isSubtitleEnabled() {
        ImageEntity video = getCurrentVideo();
        return video != null && !TextUtils.isEmpty(video.getSubtitlePath())
                && new File(video.getSubtitlePath()).isFile()
                && video.getSubtitleState() != SUBTITLE_HIDDEN;
    }

    /**
     * The item being played changed (start, previous, next): the title, the picture, the
     * speed, looping and the subtitle follow it.
     */
    private void onVideoChanged() {
        ImageEntity video = getCurrentVideo();
        if (titleView != null) {
            titleView.setText(video == null ? "" : video.getDisplayName());
        }
        attachDisplay();
        MediaPlayer mp = mediaPlayer();
        if (mp != null) {
            try {
                mp.setLooping(VideoPrefs.getInstance().isLoopPlay());
            } catch (Exception ignored) {
            }
        }
        applySpeed();
        applyScale();
        reloadSubtitle();
        tick();
    }

    /**
     * Draws the session's player on the surface once both exist; a new player (another video)
     * is attached again.
     */
    private void attachDisplay() {
        MediaPlayer mp = mediaPlayer();
        if (mp == null || surfaceHolder == null || surfaceHolder.getSurface() == null || !surfaceHolder.getSurface().isValid()) {
            return;
        }
        try {
            mp.setDisplay(surfaceHolder);
            mp.setScreenOnWhilePlaying(true);
            shownPlayer = mp;
        } catch (Exception ignored) {
        }
    }

    public void togglePlay() {
        if (isPlaying()) {
            ImageCache.getInstance().pause();
        } else {
            MediaPlayer mp = mediaPlayer();
            if (player().getState() == ImageCache.Player.STATE_COMPLETED && mp != null) {
                try {
                    mp.seekTo(0);
                } catch (Exception ignored) {
                }
            }
            player().start();
            applySpeed();
        }
        touch();
        tick();
    }

    private void seekToFraction(float fraction) {
        MediaPlayer mp = mediaPlayer();
        if (mp == null) {
            return;
        }
        try {
            int duration = mp.getDuration();
            if (duration > 0) {
                mp.seekTo((int) (duration * Math.max(0f, Math.min(1f, fraction))));
            }
        } catch (Exception ignored) {
        }
        tick();
    }

    /**
     * Moves to the next (step 1) or previous (step -1) video of the queue, skipping photos.
     */
    public void playSibling(int step) {
        ImageCache cache = ImageCache.getInstance();
        List<ImageEntity> queue = cache.getQueue();
        int index = cache.getCurrentIndex() + step;
        while (index >= 0 && index < queue.size() && !queue.get(index).isVideo()) {
            index += step;
        }
        if (index < 0 || index >= queue.size()) {
            ToastUtil.show(this, step > 0 ? R.string.video_no_next : R.string.video_no_previous);
            return;
        }
        cache.setCurrentIndex(index);
        onVideoChanged();
        touch();
    }

    // ---- speed ----

    /**
     * Plays at {@code factor} times the normal speed (one of SPEEDS).
     */
    public void setSpeed(float factor) {
        speed = factor;
        applySpeed();
    }

    private void applySpeed() {
        if (speedText != null) {
            speedText.setText(formatSpeed(speed));
        }
        MediaPlayer mp = mediaPlayer();
        // A new player already plays at the normal speed.
        if (mp == null || (speed == 1.0f && mp != speedPlayer)) {
            return;
        }
        try {
            boolean playing = isPlaying();
            PlaybackParams params = mp.getPlaybackParams();
            mp.setPlaybackParams(params.setSpeed(speed));
            speedPlayer = mp;
            // Setting a speed starts a paused player, so a paused one is paused again.
            if (!playing) {
                mp.pause();
            }
        } catch (Exception ignored) {
            // The player is not prepared or cannot change speed; the speed applies to the next one.
        }
    }

    static String formatSpeed(float factor) {
        // 0.5 -> "0.5x", 1 -> "1.0x", 1.25 -> "1.25x"
        return Float.toString(factor) + "x";
    }

    private void showSpeedMenu() {
        pauseForDialog();
        ItemListDialog dialog = ItemListDialog.createWithModel(this, new ListEvents.ItemClickListener() {
            @Override
            public void onItemClick(ListItem item, View view) {
                int index = item.getId();
                if (index >= 0 && index < SPEEDS.length) {
                    setSpeed(SPEEDS[index]);
                }
            }
        }, () -> {
            List<ListItem> items = new ArrayList<>();
            for (int i = 0; i < SPEEDS.length; i++) {
                ListItem item = new ListItem(i, 0, R.string.video_speed);
                item.setText(formatSpeed(SPEEDS[i]) + (SPEEDS[i] == speed ? "  \u2713" : ""));
                items.add(item);
            }
            return items;
        });
        dialog.setOnDismissListener(d -> resumeAfterDialog());
        dialog.show();
    }

    // ---- scale and overlay ----

    /**
     * Sizes the surface in the container for the scale mode: 0 fits the whole picture, 1 fills
     * the screen (cropping), 2 shows the video at its own pixel size.
     */
    public void applyScale() {
        MediaPlayer mp = mediaPlayer();
        if (videoContainer == null || surfaceView == null) {
            return;
        }
        int containerW = videoContainer.getWidth();
        int containerH = videoContainer.getHeight();
        int videoW = 0;
        int videoH = 0;
        if (mp != null) {
            try {
                videoW = mp.getVideoWidth();
                videoH = mp.getVideoHeight();
            } catch (Exception ignored) {
            }
        }
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        if (params == null) {
            return;
        }
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (containerW > 0 && containerH > 0 && videoW > 0 && videoH > 0) {
            int mode = DisplaySettings.getInstance().getScaleMode();
            float fit = Math.min(containerW / (float) videoW, containerH / (float) videoH);
            float fill = Math.max(containerW / (float) videoW, containerH / (float) videoH);
            float factor = mode == 1 ? fill : mode == 2 ? 1f : fit;
            width = Math.round(videoW * factor);
            height = Math.round(videoH * factor);
        }
        if (params.width == width && params.height == height) {
            return;
        }
        params.width = width;
        params.height = height;
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        }
        surfaceView.setLayoutParams(params);
    }

    private void applyOverlayStyle() {
        if (overlayView != null) {
            overlayView.setStyle(DisplaySettings.getInstance().getOverlayStyle());
        }
    }

    // ---- subtitles ----

    /** One subtitle line: shown from start to end (milliseconds of the video). */
    static class Cue {
        final long start;
        final long end;
        final String text;

        Cue(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    private static final Pattern TIME_LINE = Pattern.compile(
            "(?:(\\d+):)?(\\d{2}):(\\d{2})[,.](\\d{1,3})\\s*-->\\s*(?:(\\d+):)?(\\d{2}):(\\d{2})[,.](\\d{1,3})");

    private static long millis(Matcher m, int group) {
        String ms = m.group(group + 3);
        while (ms.length() < 3) {
            ms = ms + "0";
        }
        String hours = m.group(group);
        return (hours == null ? 0L : Long.parseLong(hours)) * 3600000L + Long.parseLong(m.group(group + 1)) * 60000L
                + Long.parseLong(m.group(group + 2)) * 1000L + Long.parseLong(ms);
    }

    /**
     * Reads the cues of a SubRip (.srt) or WebVTT file; lines that are not cues are skipped.
     */
    static List<Cue> parseSubtitles(File file) {
        List<Cue> result = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            long start = -1;
            long end = -1;
            StringBuilder text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                line = line.replace("\uFEFF", "");
                Matcher m = TIME_LINE.matcher(line);
                if (m.find()) {
                    if (start >= 0 && text.length() > 0) {
                        result.add(new Cue(start, end, text.toString().trim()));
                    }
                    start = millis(m, 1);
                    end = millis(m, 5);
                    text.setLength(0);
                } else if (line.trim().isEmpty()) {
                    if (start >= 0 && text.length() > 0) {
                        result.add(new Cue(start, end, text.toString().trim()));
                    }
                    start = -1;
                    text.setLength(0);
                } else if (start >= 0) {
                    // Simple markup such as <i>...</i> is dropped.
                    text.append(line.replaceAll("<[^>]*>", "")).append('\n');
                }
            }
            if (start >= 0 && text.length() > 0) {
                result.add(new Cue(start, end, text.toString().trim()));
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * The subtitle text at {@code positionMs} of the video, or "" between lines.
     */
    public String getSubtitleAt(long positionMs) {
        ImageEntity video = getCurrentVideo();
        long shifted = positionMs - (video == null ? 0 : video.getSubtitleOffset());
        for (Cue cue : cues) {
            if (shifted >= cue.start && shifted <= cue.end) {
                return cue.text;
            }
        }
        return "";
    }

    /**
     * Reads the current video's subtitle file again (it was downloaded, chosen or turned on).
     */
    public void reloadSubtitle() {
        ImageEntity video = getCurrentVideo();
        String path = video == null ? null : video.getSubtitlePath();
        if (isSubtitleEnabled()) {
            if (!path.equals(subtitleSource)) {
                cues = parseSubtitles(new File(path));
                subtitleSource = path;
            }
        } else {
            cues = new ArrayList<>();
            subtitleSource = null;
        }
        if (subtitleView != null) {
            subtitleView.setText("");
            subtitleView.setVisibility(cues.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shows or hides the current video's subtitle and keeps the choice with the item.
     */
    public void setSubtitleShown(boolean shown) {
        ImageEntity video = getCurrentVideo();
        if (video == null) {
            return;
        }
        video.setSubtitleState(shown ? SUBTITLE_SHOWN : SUBTITLE_HIDDEN);
        executeSave(video);
        subtitleSource = null;
        reloadSubtitle();
        EventBus.getDefault().post(new VideoSubtitleChangeEvent());
    }

    private void executeSave(ImageEntity video) {
        new Thread(() -> {
            try {
                if (video.isPrivacy()) {
                    DataManager.getInstance().saveVideo(video);
                } else {
                    MediaDbManager.getInstance().updateSubtitle(video);
                }
            } catch (Exception ignored) {
            }
        }).start();
    }

    private void showSubtitleMenu() {
        ImageEntity video = getCurrentVideo();
        if (video == null) {
            return;
        }
        boolean hasFile = !TextUtils.isEmpty(video.getSubtitlePath()) && new File(video.getSubtitlePath()).isFile();
        if (!hasFile) {
            openSubtitleSearch();
            return;
        }
        ItemListDialog.createWithModel(this, new ListEvents.ItemClickListener() {
            @Override
            public void onItemClick(ListItem item, View view) {
                if (item.getId() == R.string.subtitle_search) {
                    openSubtitleSearch();
                } else if (item.getId() == R.string.subtitle_show) {
                    setSubtitleShown(true);
                } else if (item.getId() == R.string.subtitle_hide) {
                    setSubtitleShown(false);
                }
            }
        }, () -> {
            List<ListItem> items = new ArrayList<>();
            items.add(ListItem.create(R.string.subtitle_search));
            items.add(ListItem.create(isSubtitleEnabled() ? R.string.subtitle_hide : R.string.subtitle_show));
            return items;
        }).show();
    }

    /**
     * Opens the subtitle search for the current video; the video pauses while it is open.
     */
    public void openSubtitleSearch() {
        ImageEntity video = getCurrentVideo();
        if (video == null) {
            return;
        }
        pauseForDialog();
        try {
            new SubtitleSearchDialog(this, video).show(getDialogFragmentManager(), SubtitleSearchDialog.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remembers whether the video was playing and pauses it, before a dialog opens over it.
     */
    public void pauseForDialog() {
        wasPlaying = isPlaying();
        ImageCache.getInstance().pause();
        tick();
    }

    private void resumeAfterDialog() {
        if (wasPlaying) {
            ImageCache.getInstance().resume();
        }
    }

    @Subscribe
    public void onSubtitleDownloaded(SubtitleDownloadedEvent event) {
        subtitleSource = null;
        reloadSubtitle();
    }

    // ---- controls ----

    private void touch() {
        lastInteraction = System.currentTimeMillis();
    }

    /**
     * Shows or hides the control panel; the progress overlay shows while the panel is hidden,
     * when the overlay setting is on.
     */
    public void showControls(boolean show) {
        touch();
        if (controlsView != null) {
            controlsView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (overlayView != null) {
            overlayView.setVisibility(!show && VideoPrefs.getInstance().isVideoOverlay() ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isControlsShown() {
        return controlsView != null && controlsView.getVisibility() == View.VISIBLE;
    }

    /**
     * Runs every 200 ms while the screen is in front: position, seek bar, overlay and subtitle
     * follow the player; a new player of the session is attached; the controls hide after three
     * seconds without a touch while playing.
     */
    private void tick() {
        ImageCache cache = ImageCache.getInstance();
        MediaPlayer mp = mediaPlayer();
        if (mp != shownPlayer && mp != null) {
            attachDisplay();
            applyScale();
        }
        if (cache.isDirty()) {
            cache.setDirty(false);
            subtitleSource = null;
            reloadSubtitle();
        }
        long position = 0;
        long duration = 0;
        if (mp != null) {
            try {
                position = mp.getCurrentPosition();
                duration = mp.getDuration();
            } catch (Exception ignored) {
            }
        }
        if (duration <= 0) {
            ImageEntity video = getCurrentVideo();
            duration = video == null ? 0 : video.getDuration();
        }
        if (playButton != null) {
            playButton.setSelected(isPlaying());
            playButton.setImageResource(isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
        if (seekBar != null && !userSeeking) {
            seekBar.setProgress(duration > 0 ? (int) (position * 1000 / duration) : 0);
        }
        if (positionText != null) {
            positionText.setText(formatTime(position));
        }
        if (durationText != null) {
            durationText.setText(formatTime(duration));
        }
        if (overlayView != null) {
            overlayView.setProgress(position, duration);
        }
        if (subtitleView != null && !cues.isEmpty()) {
            String text = getSubtitleAt(position);
            if (!text.contentEquals(subtitleView.getText())) {
                subtitleView.setText(text);
            }
        }
        if (isPlaying() && isControlsShown() && !userSeeking
                && System.currentTimeMillis() - lastInteraction > CONTROLS_TIMEOUT_MS) {
            showControls(false);
        }
    }

    static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.video_container) {
            showControls(!isControlsShown());
            return;
        }
        if (ViewUtils.isFastClick()) {
            return;
        }
        touch();
        if (id == R.id.video_back) {
            onBackPressed();
        } else if (id == R.id.video_play) {
            togglePlay();
        } else if (id == R.id.video_prev) {
            playSibling(-1);
        } else if (id == R.id.video_next) {
            playSibling(1);
        } else if (id == R.id.video_speed) {
            showSpeedMenu();
        } else if (id == R.id.video_scale) {
            new ScaleModeDialog(this, name -> {
                applyScale();
                ToastUtil.show(this, name);
            }).show();
        } else if (id == R.id.video_overlay_style) {
            new VideoOverlayDialog(this, name -> {
                applyOverlayStyle();
                ToastUtil.show(this, name);
            }).show();
        } else if (id == R.id.video_subtitle_button) {
            showSubtitleMenu();
        } else if (id == R.id.video_shortcut) {
            ImageEntity video = getCurrentVideo();
            if (video != null) {
                MediaActions.createShortcutAsync(this, video);
            }
        }
    }

    // ---- surface ----

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        attachDisplay();
        applyScale();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        MediaPlayer mp = mediaPlayer();
        if (mp != null) {
            try {
                mp.setDisplay(null);
            } catch (Exception ignored) {
            }
        }
        shownPlayer = null;
    }

    // ---- lifecycle ----

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeOnReturn) {
            resumeOnReturn = false;
            ImageCache.getInstance().resume();
        }
        mainHandler.removeCallbacks(ticker);
        mainHandler.post(ticker);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mainHandler.removeCallbacks(ticker);
        // Leaving the screen pauses the video; coming back resumes it if it was playing.
        if (!isFinishing() && isPlaying()) {
            resumeOnReturn = true;
            ImageCache.getInstance().pause();
        }
    }

    @Override
    protected void onDestroy() {
        mainHandler.removeCallbacks(ticker);
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
        }
        // Closing the player ends the session: the player is released.
        if (isFinishing()) {
            ImageCache.getInstance().clear();
        }
        super.onDestroy();
    }
}
