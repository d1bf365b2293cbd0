package com.prisario.gallery.view.navigationbar.bezier;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The indicator of a BezierNavigator: two dots under the tab titles joined by a bezier neck.
 * As the pager scrolls from one tab to the next, the leading dot runs ahead and the trailing one
 * follows, so the indicator stretches and snaps back.
 */
public class BezierIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float maxRadius;
    private final float minRadius;
    private float fromX;
    private float toX;
    private float leftX;
    private float rightX;
    private float leftRadius;
    private float rightRadius;

    public BezierIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        maxRadius = 3.5f * density;
        minRadius = 2f * density;
        leftRadius = rightRadius = maxRadius;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Places the dots for a scroll from the tab centred at fromCenter to the one at toCenter,
     * offset (0..1) of the way.
     */
    public void update(float fromCenter, float toCenter, float offset) {
        fromX = fromCenter;
        toX = toCenter;
        float lead = Math.min(1f, offset * 2f);
        float trail = Math.max(0f, offset * 2f - 1f);
        float a = fromX + (toX - fromX) * lead;
        float b = fromX + (toX - fromX) * trail;
        leftX = Math.min(a, b);
        rightX = Math.max(a, b);
        leftRadius = maxRadius - (maxRadius - minRadius) * Math.abs(lead - trail);
        rightRadius = leftRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() - maxRadius * 2;
        canvas.drawCircle(leftX, cy, leftRadius, paint);
        canvas.drawCircle(rightX, cy, rightRadius, paint);
        if (rightX - leftX > 1f) {
            float mid = (leftX + rightX) / 2f;
            path.reset();
            path.moveTo(leftX, cy - leftRadius);
            path.quadTo(mid, cy, rightX, cy - rightRadius);
            path.lineTo(rightX, cy + rightRadius);
            path.quadTo(mid, cy, leftX, cy + leftRadius);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
