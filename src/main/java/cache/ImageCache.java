package cache;

import android.media.MediaPlayer;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The video play session shared by the preview and the video player screen: the queue of items
 * being played, the current one, and the player with its state. Files that are deleted, hidden
 * or moved leave the queue; a downloaded subtitle updates the queued item; dialogs over the
 * player pause it and resume it afterwards; a cut clears the session first.
 */
public class ImageCache {
    private static final ImageCache INSTANCE = new ImageCache();

    private final List<ImageEntity> queue = new ArrayList<>();
    private final Player player = new Player();
    private int currentIndex = -1;
    private int startPosition;
    private boolean dirty;
    private boolean shortcutEnabled;

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    private ImageCache() {
    }

    /**
     * The player of the session. States: 0 idle, 1 prepared or paused, 2 playing, 3 completed.
     */
    public static class Player {
        public static final int STATE_IDLE = 0;
        public static final int STATE_PAUSED = 1;
        public static final int STATE_PLAYING = 2;
        public static final int STATE_COMPLETED = 3;

        private MediaPlayer mediaPlayer;
        private int state = STATE_IDLE;
        private String path;

        public synchronized int getState() {
            return state;
        }

        public synchronized String getPath() {
            return path;
        }

        /** The platform player once a video is opened; the player screen draws it on its surface. */
        public synchronized MediaPlayer getMediaPlayer() {
            return mediaPlayer;
        }

        /** Opens the video file; false when it cannot be played. */
        public synchronized boolean open(String path, int positionMs) {
            release();
            this.path = path;
            MediaPlayer mp = null;
            try {
                mp = new MediaPlayer();
                mp.setDataSource(path);
                mp.prepare();
                if (positionMs > 0) {
                    mp.seekTo(positionMs);
                }
                mp.setOnCompletionListener(p -> {
                    synchronized (Player.this) {
                        state = STATE_COMPLETED;
                    }
                });
                mediaPlayer = mp;
                state = STATE_PAUSED;
                return true;
            } catch (Exception e) {
                if (mp != null) {
                    mp.release();
                }
                state = STATE_IDLE;
                return false;
            }
        }

        public synchronized void start() {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.start();
                } catch (Exception ignored) {
                }
            }
            state = STATE_PLAYING;
        }

        public synchronized void pause() {
            if (mediaPlayer != null && state == STATE_PLAYING) {
                try {
                    mediaPlayer.pause();
                } catch (Exception ignored) {
                }
            }
            if (state == STATE_PLAYING) {
                state = STATE_PAUSED;
            }
        }

        public synchronized void release() {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.release();
                } catch (Exception ignored) {
                }
                mediaPlayer = null;
            }
            state = STATE_IDLE;
            path = null;
        }
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Starts a session over the list at entity (added when not in the list), from positionMs; a
     * video item is opened in the player. The player screen shows the session.
     */
    public synchronized void play(List list, ImageEntity entity, int positionMs) {
        queue.clear();
        if (list != null) {
            for (Object o : list) {
                if (o instanceof ImageEntity) {
                    queue.add((ImageEntity) o);
                }
            }
        }
        int index = entity == null ? -1 : queue.indexOf(entity);
        if (entity != null && index < 0) {
            queue.add(0, entity);
            index = 0;
        }
        currentIndex = queue.isEmpty() ? -1 : Math.max(index, 0);
        startPosition = positionMs;
        ImageEntity current = getCurrentVideo();
        if (current != null && current.isVideo()) {
            if (player.open(current.getPath(), positionMs)) {
                player.start();
            }
        } else {
            player.release();
        }
        dirty = false;
    }

    public synchronized List<ImageEntity> getQueue() {
        return new ArrayList<>(queue);
    }

    public synchronized int getStartPosition() {
        return startPosition;
    }

    /** The item being played, or null without a session. */
    public synchronized ImageEntity getCurrentVideo() {
        return currentIndex >= 0 && currentIndex < queue.size() ? queue.get(currentIndex) : null;
    }

    /** Moves to another item of the queue. */
    public synchronized void setCurrentIndex(int index) {
        if (index >= 0 && index < queue.size()) {
            currentIndex = index;
            ImageEntity current = queue.get(index);
            if (current.isVideo()) {
                if (player.open(current.getPath(), 0)) {
                    player.start();
                }
            }
        }
    }

    public synchronized int getCurrentIndex() {
        return currentIndex;
    }

    /** True while a session is open. */
    public synchronized boolean isBusy() {
        return !queue.isEmpty() || player.getState() != Player.STATE_IDLE;
    }

    /** Ends the session: the player is released and the queue emptied. */
    public synchronized void clear() {
        player.release();
        queue.clear();
        currentIndex = -1;
    }

    /** Resumes playback after a dialog over the player closed. */
    public void resume() {
        if (player.getState() == Player.STATE_PAUSED) {
            player.start();
        }
    }

    public void pause() {
        player.pause();
    }

    /** Replaces the queued item with the same path by image (its subtitle changed). */
    public synchronized void putImage(ImageEntity image) {
        if (image == null) {
            return;
        }
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).getPath() != null && queue.get(i).getPath().equalsIgnoreCase(image.getPath())) {
                queue.set(i, image);
            }
        }
    }

    /** The current item's subtitles are read again by the player screen. */
    public synchronized void reloadCache() {
        dirty = true;
    }

    /**
     * Removes an item whose file is gone from this path (deleted, hidden or moved): entity is the
     * item, copy a snapshot taken before its path changes. Playing it stops.
     */
    public synchronized void invalidate(ImageEntity copy, ImageEntity entity) {
        String path = copy != null ? copy.getPath() : entity == null ? null : entity.getPath();
        if (path == null) {
            return;
        }
        ImageEntity current = getCurrentVideo();
        for (int i = queue.size() - 1; i >= 0; i--) {
            if (path.equals(queue.get(i).getPath())) {
                queue.remove(i);
                if (i < currentIndex) {
                    currentIndex--;
                }
            }
        }
        if (current != null && path.equals(current.getPath())) {
            player.release();
            currentIndex = queue.isEmpty() ? -1 : Math.min(currentIndex, queue.size() - 1);
        }
    }

    /** Marks the session to be reloaded by the player screen (the app came back to the front). */
    public synchronized void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public synchronized boolean isDirty() {
        return dirty;
    }

    /** Whether the player screen offers its home-screen shortcut. */
    public void setShortcutEnabled(boolean enabled) {
        shortcutEnabled = enabled;
    }

    public boolean isShortcutEnabled() {
        return shortcutEnabled;
    }
}
