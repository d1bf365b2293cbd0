/*
 * Binds the background picker hooks to the photo editor's FitView canvas and its
 * BackgroundGroupPanel strip. A picture pick sets the bitmap, clears any blur and records its
 * path, in that order. A path pick loads the file first and marks the strip only once it has
 * arrived.
 */
package editor.background;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.fit.FitView;

import image.ImageLoader;
import target.LoadTarget;

/**
 * A background picker panel of the photo editor: a pick goes to the {@link FitView} canvas and
 * is marked in the {@link BackgroundGroupPanel} strip.
 */
public abstract class EditorPickerPanel extends PickerPanel<FitView, BackgroundGroupPanel> {
    protected EditorPickerPanel(PhotoEditorActivity activity, FitView fitView, BackgroundGroupPanel groupPanel,
                                int[] views, CharSequence title) {
        super(activity, fitView, groupPanel, views, title);
    }

    public void show(PanelHost host) {
        // The closer hides the panel through the same host that showed it, so the close button in
        // PickerPanel takes it away from there.
        host.showPanel(shown(() -> host.hidePanel(rootView)));
    }

    @Override
    protected Integer bgColor() {
        // In colour mode the canvas's background value is read as the colour; otherwise null, so
        // no swatch is marked.
        return canvas.isColorBg() ? (Integer) canvas.getBgValue() : null;
    }

    @Override
    protected String bgPath() {
        // Null while a colour is shown, so no picture in a strip matches and none is marked.
        return canvas.isColorBg() ? null : canvas.getBgPath();
    }

    @Override
    protected void setColor(int color) {
        canvas.setBgColor(color, false);
    }

    @Override
    protected void setPicture(Bitmap bitmap, String path) {
        canvas.setBgBitmap(bitmap);
        // Sets the blur to 0 before the path, so a newly picked picture always starts sharp even
        // if the old one was blurred.
        canvas.setBlurLevel(0);
        canvas.setBgPath(path);
    }

    @Override
    protected void loadPicture(final String path, final Runnable then) {
        // The then step runs only after the bitmap arrived; onCleared does nothing, so a load that
        // never completes leaves the strip unmarked.
        ImageLoader.loadBitmap(activity, path, new LoadTarget<Bitmap>() {
            @Override
            public void onLoaded(Bitmap bitmap, Transition<? super Bitmap> transition) {
                setPicture(bitmap, path);
                then.run();
            }

            @Override
            public void onCleared(Drawable placeholder) {
            }
        });
    }

    @Override
    protected void select(int index) {
        strip.setSelectedIndex(index);
    }
}
