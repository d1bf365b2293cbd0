package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows how thick the pen draws while its size slider moves: a filled circle of the pen's size
 * with a thin outline, centred in the view.
 */
public class DoodlePenPreviewView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float paintSize;

    public DoodlePenPreviewView(Context context) {
        this(context, null);
    }

    public DoodlePenPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0xCCFFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        strokePaint.setColor(0xFF333333);
    }

    /** The pen's stroke width in pixels (the circle's diameter). */
    public void setPaintSize(float size) {
        this.paintSize = size;
        invalidate();
    }

    public float getPaintSize() {
        return paintSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(paintSize / 2f, Math.min(getWidth(), getHeight()) / 2f);
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fillPaint);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, strokePaint);
    }
}
