/*
 * Plays the preview's slideshow in a supplied container, using two stacked ImageViews that swap
 * roles at each step. The back view loads the next item and is brought to the front; it animates
 * in while the old front animates out, and then the two references swap. setData must run before
 * start, which shows the start item and posts nextTask on a main-looper Handler. Each showNext
 * posts it again, and each post first removes any pending one, so only one delay chain runs at a
 * time. pause, or running off the end in once or reverse mode, cancels the chain, hides the
 * container and reports the item at position.
 */
package slide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.core.AppConfig;
import app.core.PreferenceStore;
import app.slide.SlideOptions;

/**
 * Runs the slideshow of the preview inside the given layout: shows the items one after another,
 * each for AppConfig.slideTime seconds, in the order of the stored slide mode and with the stored
 * transition (PreferenceStore getSlideMode, getSlideAnimType). Videos and GIFs are left out when
 * the settings say so. When the slideshow stops, by pause() or at the end of a one-pass mode, the
 * layout is hidden and the listener hears which item was shown last, so the preview can go there.
 */
public class SlideController {

    /** Hears the item shown when the slideshow stopped. */
    public interface OnSlideStopListener {
        void onSlideStopped(ImageEntity entity);
    }

    private final Activity activity;
    private final ViewGroup container;
    private final OnSlideStopListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    /**
     * Holds the filtered, mode-ordered items, and position indexes into it. pause and refresh
     * check position against its size before reading, since setData can leave the list empty.
     */
    private final List<ImageEntity> order = new ArrayList<>();
    /**
     * Both views stay null until the first start. frontView is the visible one and backView the
     * one loaded next; showNext swaps them at each step.
     */
    private ImageView frontView;
    private ImageView backView;
    private int position;
    private boolean running;
    private int mode;
    private int animType;

    /**
     * A single Runnable is reused for every step, so removeCallbacks(nextTask) cancels whichever
     * step is pending.
     */
    private final Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    public SlideController(Activity activity, ViewGroup container, OnSlideStopListener listener) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
    }

    /**
     * Sets the items to play and the one to start at. The order follows the slide mode: in order
     * (once or looping), reversed, or shuffled with the start item first.
     */
    public void setData(List entities, ImageEntity current) {
        order.clear();
        PreferenceStore prefs = PreferenceStore.getInstance();
        boolean excludeVideo = prefs.isSlideExcludeVideo();
        boolean excludeGif = prefs.isSlideExcludeGif();
        if (entities != null) {
            for (Object o : entities) {
                // Every element must be an ImageEntity, or the cast throws.
                ImageEntity entity = (ImageEntity) o;
                if ((excludeVideo && entity.isVideo()) || (excludeGif && entity.isGif())) {
                    continue;
                }
                order.add(entity);
            }
        }
        mode = prefs.getSlideMode();
        animType = prefs.getSlideAnimType();
        // Reverse mode then plays from the start item toward earlier ones. For example, with items
        // A,B,C,D and current C, the order becomes D,C,B,A, position is 1, and C, B, A play before
        // the show stops.
        if (mode == SlideOptions.MODE_REVERSE) {
            Collections.reverse(order);
        } else if (mode == SlideOptions.MODE_SHUFFLE) {
            Collections.shuffle(order, random);
            // Moves the start item to the front so play begins with it. If current was filtered
            // out, remove returns false and the shuffled order stands.
            if (current != null && order.remove(current)) {
                order.add(0, current);
            }
        }
        // A null or filtered-out current gives index -1, which is clamped to 0 so play starts at
        // the first item.
        int index = current == null ? -1 : order.indexOf(current);
        position = Math.max(index, 0);
    }

    public boolean isRunning() {
        return running;
    }

    /** Shows the layout and the start item, then moves on every slideTime seconds. */
    public void start() {
        // With nothing to show, running stays false, so a later pause does nothing.
        if (order.isEmpty()) {
            return;
        }
        ensureViews();
        running = true;
        container.setVisibility(View.VISIBLE);
        // Resets the alphas, which an earlier animation may have left at 0 on either view.
        frontView.setAlpha(1f);
        backView.setAlpha(0f);
        load(frontView, order.get(position));
        scheduleNext();
    }

    /** Stops the slideshow, hides the layout and reports the item shown. */
    public void pause() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(nextTask);
        container.setVisibility(View.GONE);
        if (listener != null && position < order.size()) {
            listener.onSlideStopped(order.get(position));
        }
    }

    /** Reloads the item shown, after the screen size or orientation changed. */
    public void refresh() {
        if (running && frontView != null && position < order.size()) {
            load(frontView, order.get(position));
        }
    }

    private void scheduleNext() {
        handler.removeCallbacks(nextTask);
        // A slideTime of 0 or less becomes 1 second; a slideTime of 3 posts the step after 3000
        // ms.
        handler.postDelayed(nextTask, Math.max(1, AppConfig.slideTime) * 1000L);
    }

    private void showNext() {
        if (!running) {
            return;
        }
        int next = position + 1;
        // For example, with 4 items and position 3, next is 4. Once and reverse stop here. Shuffle
        // draws a new order, and any other mode loops back to index 0.
        if (next >= order.size()) {
            if (mode == SlideOptions.MODE_ONCE || mode == SlideOptions.MODE_REVERSE) {
                pause();
                return;
            }
            if (mode == SlideOptions.MODE_SHUFFLE) {
                Collections.shuffle(order, random);
            }
            next = 0;
        }
        position = next;
        ImageView incoming = backView;
        ImageView outgoing = frontView;
        load(incoming, order.get(position));
        // Brings the incoming view to the top so it draws over the outgoing one during the
        // transition.
        incoming.bringToFront();
        animate(outgoing, incoming);
        frontView = incoming;
        backView = outgoing;
        scheduleNext();
    }

    private void animate(final ImageView outgoing, final ImageView incoming) {
        int type = animType;
        if (type == SlideOptions.ANIM_RANDOM) {
            // Picks a type from 0 up to ANIM_RANDOM minus 1. A value that matches no case below
            // gets the default fade.
            type = random.nextInt(SlideOptions.ANIM_RANDOM);
        }
        // Clears the translation, scale and rotations left on this view from its last turn as the
        // outgoing view.
        reset(incoming);
        // Kept at least 1 so the slide has a nonzero distance even before the container is laid
        // out.
        float width = Math.max(container.getWidth(), 1);
        AnimatorSet set = new AnimatorSet();
        switch (type) {
            case SlideOptions.ANIM_SLIDE:
                set.playTogether(
                        ObjectAnimator.ofFloat(incoming, View.TRANSLATION_X, width, 0f),
                        ObjectAnimator.ofFloat(outgoing, View.TRANSLATION_X, 0f, -width));
                break;
            case SlideOptions.ANIM_ZOOM:
                set.playTogether(
                        ObjectAnimator.ofFloat(incoming, View.SCALE_X, 0.5f, 1f),
                        ObjectAnimator.ofFloat(incoming, View.SCALE_Y, 0.5f, 1f),
                        ObjectAnimator.ofFloat(incoming, View.ALPHA, 0f, 1f),
                        ObjectAnimator.ofFloat(outgoing, View.ALPHA, 1f, 0f));
                break;
            case SlideOptions.ANIM_ROTATE:
                set.playTogether(
                        ObjectAnimator.ofFloat(incoming, View.ROTATION, -90f, 0f),
                        ObjectAnimator.ofFloat(incoming, View.ALPHA, 0f, 1f),
                        ObjectAnimator.ofFloat(outgoing, View.ALPHA, 1f, 0f));
                break;
            case SlideOptions.ANIM_FLIP:
                set.playTogether(
                        ObjectAnimator.ofFloat(incoming, View.ROTATION_Y, -90f, 0f),
                        ObjectAnimator.ofFloat(outgoing, View.ROTATION_Y, 0f, 90f));
                break;
            default:
                set.playTogether(
                        ObjectAnimator.ofFloat(incoming, View.ALPHA, 0f, 1f),
                        ObjectAnimator.ofFloat(outgoing, View.ALPHA, 1f, 0f));
                break;
        }
        // Runs after reset, which set alpha to 1. Slide and flip do not animate the incoming
        // view's alpha, so it stays at 1; the other types start it at 0 to match their first
        // frame.
        incoming.setAlpha(type == SlideOptions.ANIM_SLIDE || type == SlideOptions.ANIM_FLIP ? 1f : 0f);
        // 600 ms is shorter than the 1-second minimum step, so each transition ends before the
        // next step is posted to run.
        set.setDuration(600);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The outgoing view is cleared and hidden; it waits behind the other view until
                // showNext loads the next item into it.
                reset(outgoing);
                outgoing.setAlpha(0f);
            }
        });
        set.start();
    }

    private static void reset(View view) {
        view.setTranslationX(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setRotation(0f);
        view.setRotationY(0f);
        view.setAlpha(1f);
    }

    /**
     * The two views are created once per controller. backView is added first so frontView sits
     * above it.
     */
    private void ensureViews() {
        if (frontView != null) {
            return;
        }
        container.setBackgroundColor(Color.BLACK);
        frontView = newImageView();
        backView = newImageView();
        container.addView(backView);
        container.addView(frontView);
    }

    private ImageView newImageView() {
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private void load(ImageView view, ImageEntity entity) {
        // Skips the load once the activity is finishing or destroyed, because Glide refuses loads
        // for a destroyed activity.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Glide.with(activity).load(entity.getPath()).into(view);
    }
}
