/*
 * Plays the video for the cutting screen through MediaPlayer and keeps playback inside a start and
 * end range in milliseconds. setVideo prepares the player asynchronously, and until onPrepared
 * sets prepared most calls do nothing; onPrepared sets the range to the whole video. While
 * playing, the ticker posts itself every 50 ms on the main thread, reports the position and pauses
 * at the range end, seeking back to the start. Listener calls come from the main-thread handler or
 * from MediaPlayer callbacks.
 */
package cutter;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Plays the video being cut, inside the chosen range only: play starts at the range start (or the
 * current position inside the range) and stops at the range end, going back to its start. While it
 * plays the listener hears the position about every 50 ms.
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    /** Told about the player's state on the UI thread. */
    public interface Listener {
        /**
         * Called once the new video is prepared and the range covers all of it.
         */
        void onVideoReady(ImageEntity entity);

        void onPlayingChanged(boolean playing);

        /**
         * Position in milliseconds from the start of the video, not of the range.
         */
        void onPositionChanged(int position);
    }

    private static final long TICK_MS = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private Listener listener;
    private ImageEntity video;
    private boolean prepared;
    /**
     * The range bounds in milliseconds; the setters keep 0 <= startPosition <= endPosition <=
     * duration.
     */
    private int startPosition;
    private int endPosition;
    private int duration;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // A tick can still be queued after a release or a new setVideo, so it checks the
            // player first.
            if (player == null || !prepared) {
                return;
            }
            int position = player.getCurrentPosition();
            // With a range of 2000 to 5000, a tick that reads 5030 pauses and jumps back to 2000
            // instead of playing past the end.
            if (position >= endPosition) {
                pause();
                seekTo(startPosition, false);
                return;
            }
            if (listener != null) {
                listener.onPositionChanged(position);
            }
            // The ticker only reschedules itself while playing, so pausing, plus removing the
            // callback, stops the loop.
            if (player.isPlaying()) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setVideo(ImageEntity entity) {
        this.video = entity;
        // The previous player is released first so only one MediaPlayer is held; if setting the
        // source fails, player stays null and the other calls do nothing.
        releasePlayer();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        try {
            player.setDataSource(entity.getPath());
            player.prepareAsync();
        } catch (Exception e) {
            releasePlayer();
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Falls back to the entity's stored duration when the player cannot report one.
        duration = mp.getDuration() > 0 ? mp.getDuration() : (int) video.getDuration();
        startPosition = 0;
        endPosition = duration;
        if (listener != null) {
            listener.onVideoReady(video);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(ticker);
        seekTo(startPosition, false);
        if (listener != null) {
            listener.onPlayingChanged(false);
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void togglePlay() {
        if (player == null || !prepared) {
            return;
        }
        if (player.isPlaying()) {
            pause();
        } else {
            int position = player.getCurrentPosition();
            // Resuming from outside the range restarts from the range start, e.g. after the
            // playhead sat at the end.
            if (position < startPosition || position >= endPosition) {
                player.seekTo(startPosition);
            }
            player.start();
            // Removing before posting keeps a single ticker loop even after repeated toggles.
            handler.removeCallbacks(ticker);
            handler.post(ticker);
            if (listener != null) {
                listener.onPlayingChanged(true);
            }
        }
    }

    public void pause() {
        handler.removeCallbacks(ticker);
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        if (listener != null) {
            listener.onPlayingChanged(false);
        }
    }

    /** Moves to {@code position} ms (kept inside the range); {@code play} also starts playing. */
    public void seekTo(int position, boolean play) {
        if (player == null || !prepared) {
            return;
        }
        // With a range of 2000 to 5000, seekTo(7000) lands at 5000 and seekTo(500) at 2000.
        player.seekTo(Math.max(startPosition, Math.min(endPosition, position)));
        if (play && !player.isPlaying()) {
            togglePlay();
        }
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int position) {
        startPosition = Math.max(0, Math.min(position, endPosition));
        // Moves the playhead forward when the new start passes it, so the playhead stays inside
        // the range.
        if (prepared && player.getCurrentPosition() < startPosition) {
            player.seekTo(startPosition);
        }
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int position) {
        // Clamped to the range start and the video length; before onPrepared the duration is 0, so
        // the end becomes startPosition.
        endPosition = Math.max(startPosition, Math.min(position, duration));
    }

    /** Back to the whole video, from the start. */
    public void resetRange() {
        pause();
        startPosition = 0;
        endPosition = duration;
        if (prepared) {
            player.seekTo(0);
            if (listener != null) {
                listener.onPositionChanged(0);
            }
        }
    }

    public void release() {
        handler.removeCallbacks(ticker);
        releasePlayer();
        // Dropping the listener stops any later callback from reaching the screen after release.
        listener = null;
    }

    private void releasePlayer() {
        // Cleared first so queued ticks and calls see the player as unusable even if release
        // throws.
        prepared = false;
        if (player != null) {
            try {
                player.release();
            } catch (Exception ignored) {
            }
            player = null;
        }
    }
}
