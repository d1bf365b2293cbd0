package effect;

import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * The bounce a button gives when tapped (the favourite heart of the preview): it shrinks and
 * springs back a little past its size.
 */
public final class ClickEffect {

    private static final ClickEffect INSTANCE = new ClickEffect();

    private ClickEffect() {
    }

    public static ClickEffect getInstance() {
        return INSTANCE;
    }

    public void playClick(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setScaleX(0.7f);
        view.setScaleY(0.7f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(300)
                .setInterpolator(new OvershootInterpolator(3f)).start();
    }
}
