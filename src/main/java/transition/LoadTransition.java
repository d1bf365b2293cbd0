package transition;

import com.bumptech.glide.request.transition.Transition;

/**
 * The transition handed with an image when an image load completes (how it may be animated in);
 * it is Glide's request transition under the name the load targets use.
 */
public interface LoadTransition<R> extends Transition<R> {
}
