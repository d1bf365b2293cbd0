package app.text;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A tappable part of a text (a link, a "change" action), drawn in the given colour without an
 * underline; a tap goes to the click listener. The TextView needs LinkMovementMethod for taps.
 */
public class ClickableColorSpan extends ClickableSpan {

    private final int color;
    private View.OnClickListener listener;

    public ClickableColorSpan(int color) {
        this.color = color;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        paint.setColor(color);
        paint.setUnderlineText(false);
    }
}
