package target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;


/**
 * A target for an image load that is not shown in a view: onLoaded gets the loaded resource,
 * onCleared is told when the load is cancelled or its resource released. Built on Glide's
 * CustomTarget, so ImageLoader can load into it directly.
 */
public abstract class LoadTarget<T> extends CustomTarget<T> {

    public abstract void onLoaded(T resource, Transition<? super T> transition);

    public abstract void onCleared(Drawable placeholder);

    @Override
    public void onResourceReady(T resource, Transition<? super T> transition) {
        onLoaded(resource, transition);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        onCleared(placeholder);
    }
}
