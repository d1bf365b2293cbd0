/*
 * Fills PickerPanel's hooks for the square editor, with the base's canvas being the
 * SolnoRoConfigure. A picture pick is loaded asynchronously through BlurImageLoader: on success
 * the path and bitmap are stored, blur is reset and the view redrawn before the follow-up runs; on
 * failure nothing changes and the follow-up never runs. bgColor and bgPath report the current
 * background, at most one of them non-null, so the base can mark it.
 */
package solnoro.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import category.BlurImageLoader;
import editor.background.PickerPanel;
import loader.ImageLoadListener;

/**
 * A background picker panel of the square editor: a pick becomes the background shared by every
 * photo ({@link SolnoRoConfigure}), is drawn at once and is marked in the
 * {@link SolnoRoBackgroundPanel} strip.
 */
public abstract class SquarePickerPanel extends PickerPanel<SolnoRoConfigure, SolnoRoBackgroundPanel> {
    /**
     * Kept with its concrete type for refreshView; the base's activity field is what the loader
     * receives.
     */
    private final SolnoRoActivity editor;

    protected SquarePickerPanel(SolnoRoActivity editor, SolnoRoConfigure configure, SolnoRoBackgroundPanel backgroundPanel,
                                int[] views, CharSequence title) {
        super(editor, configure, backgroundPanel, views, title);
        this.editor = editor;
    }

    public void open(Callback callback) {
        // The panel's close action is routed to callback.hidePanel for this rootView, so the same
        // callback both shows and removes it.
        callback.showPanel(shown(() -> callback.hidePanel(rootView)));
    }

    @Override
    protected void loadPicture(final String path, final Runnable then) {
        BlurImageLoader.load(activity, path, new ImageLoadListener() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                setPicture((Bitmap) resource, path);
                then.run();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
            }
        });
    }

    @Override
    protected void setPicture(Bitmap bitmap, String path) {
        canvas.setBlurImagePath(path);
        canvas.setBlurBg(bitmap);
        // Blur goes to 0 so a newly picked picture appears sharp; the stored path comes first so
        // bgPath reports it on the next redraw.
        canvas.setBlurProgress(0);
        editor.refreshView();
    }

    @Override
    protected void setColor(int color) {
        canvas.setColorBg(color, false);
        editor.refreshView();
    }

    @Override
    protected Integer bgColor() {
        return canvas.isColorBg() ? canvas.getBgColor() : null;
    }

    @Override
    protected String bgPath() {
        return canvas.isColorBg() ? null : canvas.getBlurImagePath();
    }

    @Override
    protected void select(int index) {
        // Only the strip's highlighted index changes here; the background itself is set by
        // setPicture or setColor.
        strip.setSelectedIndex(index);
    }
}
