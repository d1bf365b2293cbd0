package loader;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

/**
 * Told the result of an image load: the loaded resource (a Bitmap for bitmap loads) or the
 * failure, with the error drawable if any.
 */
public interface ImageLoadListener {
    void onResourceReady(Object resource, Transition transition);

    void onLoadFailed(Drawable errorDrawable);
}
