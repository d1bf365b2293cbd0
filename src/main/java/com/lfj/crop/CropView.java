package com.lfj.crop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import executor.BackgroundExecutor;

/**
 * Crop view of the photo editor. It shows a bitmap fitted inside the view and a crop frame over
 * it that the user moves (drag inside) and resizes (drag a corner, or an edge while the ratio is
 * free). The frame keeps a fixed aspect ratio or is free ({@link #setAspectRatio}); the picture
 * can be turned by 90 degrees ({@link #rotate()}), mirrored ({@link #flip()}) and reset. A tap
 * inside the frame asks the {@link OnCustomRatioListener} for an exact size. {@link #crop} cuts
 * the framed part out of the turned and mirrored bitmap in the background; the state that led to
 * it is handed back as a {@link CropInfo}, which {@link #setCropInfo} restores.
 */
public class CropView extends View {

    /** Told when a crop starts and with its result, on the main thread. */
    public interface CropCallback {
        void onCropped(Bitmap source, CropInfo info);

        void onCropStart();
    }

    /**
     * Told when the user changes the frame: action 0 move, 1 resize; state 0 when the touch
     * starts, 1 when it ends.
     */
    public interface OnCropChangedListener {
        void onCropChanged(int action, int state);
    }

    /** Asked to let the user type an exact crop size (a tap inside the frame). */
    public interface OnCustomRatioListener {
        void showCustomRatioDialog();
    }

    /**
     * The crop state: quarter turns clockwise (0-3), mirror flag, and the frame as fractions
     * (0..1) of the turned picture.
     */
    public static class CropInfo implements Parcelable {
        private final int rotation;
        private final boolean flipped;
        private final RectF rect;

        public CropInfo(int rotation, boolean flipped, RectF rect) {
            this.rotation = ((rotation % 4) + 4) % 4;
            this.flipped = flipped;
            this.rect = new RectF(rect);
        }

        protected CropInfo(Parcel in) {
            rotation = in.readInt();
            flipped = in.readInt() != 0;
            rect = new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
        }

        public int getRotation() {
            return rotation;
        }

        public boolean isFlipped() {
            return flipped;
        }

        /** The frame as fractions of the turned picture. */
        public RectF getRect() {
            return new RectF(rect);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(rotation);
            dest.writeInt(flipped ? 1 : 0);
            dest.writeFloat(rect.left);
            dest.writeFloat(rect.top);
            dest.writeFloat(rect.right);
            dest.writeFloat(rect.bottom);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CropInfo> CREATOR = new Creator<CropInfo>() {
            @Override
            public CropInfo createFromParcel(Parcel in) {
                return new CropInfo(in);
            }

            @Override
            public CropInfo[] newArray(int size) {
                return new CropInfo[size];
            }
        };
    }

    private static final int HIT_NONE = 0;
    private static final int HIT_MOVE = 1;
    private static final int HIT_LEFT = 2;
    private static final int HIT_TOP = 4;
    private static final int HIT_RIGHT = 8;
    private static final int HIT_BOTTOM = 16;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final float density;
    private final float touchSlop;

    private Bitmap bitmap;
    private int rotation;
    private boolean flipped;
    /** 0 free, > 0 width / height of the frame in picture pixels, < 0 the picture's own ratio. */
    private float aspectRatio;
    /** The frame as fractions of the turned picture. */
    private final RectF cropRect = new RectF(0, 0, 1, 1);
    /** Where the turned picture is drawn, in view pixels. */
    private final RectF imageBounds = new RectF();
    private final Matrix drawMatrix = new Matrix();

    private OnCropChangedListener cropChangedListener;
    private OnCustomRatioListener customRatioListener;
    private ValueAnimator animator;
    /** Where a running frame animation ends. */
    private RectF pendingTarget;
    private volatile boolean cropping;

    private int hitMode = HIT_NONE;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean moved;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dimPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(1.5f * density);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0x88FFFFFF);
        gridPaint.setStrokeWidth(0.8f * density);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(3f * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12f * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setShadowLayer(2f * density, 0, 0, Color.BLACK);
    }

    // ---- listeners ----

    public void setOnCropChangedListener(OnCropChangedListener listener) {
        cropChangedListener = listener;
    }

    public void setOnCustomRatioListener(OnCustomRatioListener listener) {
        customRatioListener = listener;
    }

    // ---- content ----

    /** Shows a new picture, upright, unmirrored, with the frame over all of it. */
    public void setBitmap(Bitmap source) {
        cancelAnimation();
        bitmap = source;
        rotation = 0;
        flipped = false;
        cropRect.set(maxRect(aspectRatio));
        updateLayout();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Sets the frame's ratio (width / height in pixels); 0 frees it, a negative value uses the
     * picture's own ratio. The frame becomes the largest of that ratio around its centre.
     */
    public void setAspectRatio(float ratio, boolean animation) {
        aspectRatio = Float.isNaN(ratio) || Float.isInfinite(ratio) ? 0 : ratio;
        RectF target = aspectRatio == 0 ? new RectF(cropRect)
                : (bitmap == null ? maxRect(aspectRatio) : fitRatio(cropRect, aspectRatio));
        if (aspectRatio == 0 && cropRect.isEmpty()) {
            target = new RectF(0, 0, 1, 1);
        }
        moveTo(target, animation);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /** Turns the picture a quarter clockwise; the frame turns with it. */
    public void rotate() {
        if (bitmap == null || cropping) {
            return;
        }
        cancelAnimation();
        // A point (x, y) of the old turned picture lands at (1 - y, x) of the new one.
        RectF old = new RectF(cropRect);
        // The mirror is applied after the turn, so a mirrored picture turns clockwise on screen
        // when its own turn goes the other way.
        rotation = flipped ? (rotation + 3) % 4 : (rotation + 1) % 4;
        cropRect.set(1 - old.bottom, old.left, 1 - old.top, old.right);
        if (aspectRatio != 0) {
            cropRect.set(fitRatio(cropRect, aspectRatio));
        }
        updateLayout();
    }

    /** Mirrors the picture left to right; the frame mirrors with it. */
    public void flip() {
        if (bitmap == null || cropping) {
            return;
        }
        cancelAnimation();
        // Mirroring is applied after the turn, so it always mirrors what the user sees.
        flipped = !flipped;
        float left = cropRect.left;
        cropRect.left = 1 - cropRect.right;
        cropRect.right = 1 - left;
        invalidate();
    }

    /** Back to the upright, unmirrored picture with the largest frame of the current ratio. */
    public void reset() {
        if (bitmap == null || cropping) {
            return;
        }
        cancelAnimation();
        rotation = 0;
        flipped = false;
        cropRect.set(maxRect(aspectRatio));
        updateLayout();
    }

    /** Restores a state made by {@link #crop}; the ratio set before stays. */
    public void setCropInfo(CropInfo info) {
        if (info == null || bitmap == null) {
            return;
        }
        cancelAnimation();
        rotation = info.getRotation();
        flipped = info.isFlipped();
        RectF rect = info.getRect();
        clampInto(rect);
        cropRect.set(rect);
        updateLayout();
    }

    /** The current state, as {@link #crop} reports it. */
    public CropInfo getCropInfo() {
        return new CropInfo(rotation, flipped, cropRect);
    }

    /** Width of the frame in picture pixels. */
    public int getCropWidth() {
        return Math.round(cropRect.width() * turnedWidth());
    }

    /** Height of the frame in picture pixels. */
    public int getCropHeight() {
        return Math.round(cropRect.height() * turnedHeight());
    }

    /** Width of the turned picture in pixels. */
    public int getImageWidth() {
        return turnedWidth();
    }

    /** Height of the turned picture in pixels. */
    public int getImageHeight() {
        return turnedHeight();
    }

    /**
     * Sets the frame to width x height picture pixels (each at least one pixel and at most the
     * picture) around its current centre.
     */
    public void setCustomSize(int width, int height) {
        if (bitmap == null) {
            return;
        }
        int imageWidth = turnedWidth();
        int imageHeight = turnedHeight();
        float w = Math.max(1, Math.min(width, imageWidth)) / (float) imageWidth;
        float h = Math.max(1, Math.min(height, imageHeight)) / (float) imageHeight;
        float cx = cropRect.centerX();
        float cy = cropRect.centerY();
        RectF rect = new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        rect.offset(rect.left < 0 ? -rect.left : (rect.right > 1 ? 1 - rect.right : 0),
                rect.top < 0 ? -rect.top : (rect.bottom > 1 ? 1 - rect.bottom : 0));
        // An exact size keeps its own ratio.
        if (aspectRatio != 0) {
            aspectRatio = (w * imageWidth) / (h * imageHeight);
        }
        moveTo(rect, true);
    }

    public boolean isCropping() {
        return cropping;
    }

    /**
     * Cuts the framed part out of the turned and mirrored picture in the background and hands it
     * to the callback on the main thread. Does nothing without a picture or while a crop runs.
     */
    public void crop(final CropCallback callback) {
        if (bitmap == null || cropping) {
            return;
        }
        cropping = true;
        cancelAnimation();
        if (callback != null) {
            callback.onCropStart();
        }
        final Bitmap source = bitmap;
        final CropInfo info = getCropInfo();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                try {
                    result = cropBitmap(source, info);
                } catch (Throwable e) {
                    result = null;
                }
                final Bitmap cropped = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cropping = false;
                        if (callback != null && cropped != null) {
                            callback.onCropped(cropped, info);
                        }
                    }
                });
            }
        });
    }

    /** The part of {@code source} that {@code info} frames, turned and mirrored as it says. */
    public static Bitmap cropBitmap(Bitmap source, CropInfo info) {
        Matrix matrix = new Matrix();
        matrix.postRotate(info.getRotation() * 90f);
        if (info.isFlipped()) {
            matrix.postScale(-1, 1);
        }
        Bitmap turned = (info.getRotation() == 0 && !info.isFlipped()) ? source
                : Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        int width = turned.getWidth();
        int height = turned.getHeight();
        RectF rect = info.getRect();
        int left = clamp(Math.round(rect.left * width), 0, width - 1);
        int top = clamp(Math.round(rect.top * height), 0, height - 1);
        int right = clamp(Math.round(rect.right * width), left + 1, width);
        int bottom = clamp(Math.round(rect.bottom * height), top + 1, height);
        if (left == 0 && top == 0 && right == width && bottom == height) {
            return turned == source ? source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, true) : turned;
        }
        return Bitmap.createBitmap(turned, left, top, right - left, bottom - top);
    }

    // ---- layout and drawing ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

    private int turnedWidth() {
        if (bitmap == null) {
            return 1;
        }
        return rotation % 2 == 0 ? bitmap.getWidth() : bitmap.getHeight();
    }

    private int turnedHeight() {
        if (bitmap == null) {
            return 1;
        }
        return rotation % 2 == 0 ? bitmap.getHeight() : bitmap.getWidth();
    }

    private void updateLayout() {
        imageBounds.setEmpty();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            float padding = 24 * density;
            float availableWidth = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * padding);
            float availableHeight = Math.max(1, getHeight() - getPaddingTop() - getPaddingBottom() - 2 * padding);
            float scale = Math.min(availableWidth / turnedWidth(), availableHeight / turnedHeight());
            float width = turnedWidth() * scale;
            float height = turnedHeight() * scale;
            float left = getPaddingLeft() + padding + (availableWidth - width) / 2;
            float top = getPaddingTop() + padding + (availableHeight - height) / 2;
            imageBounds.set(left, top, left + width, top + height);
        }
        invalidate();
    }

    private void updateDrawMatrix() {
        drawMatrix.reset();
        if (bitmap == null) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Turn about the centre, mirror, then place the turned picture in its bounds.
        drawMatrix.postTranslate(-w / 2f, -h / 2f);
        drawMatrix.postRotate(rotation * 90f);
        if (flipped) {
            drawMatrix.postScale(-1, 1);
        }
        float scale = imageBounds.width() / turnedWidth();
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate(imageBounds.centerX(), imageBounds.centerY());
    }

    private RectF frameOnScreen() {
        return new RectF(imageBounds.left + cropRect.left * imageBounds.width(),
                imageBounds.top + cropRect.top * imageBounds.height(),
                imageBounds.left + cropRect.right * imageBounds.width(),
                imageBounds.top + cropRect.bottom * imageBounds.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageBounds.isEmpty()) {
            return;
        }
        updateDrawMatrix();
        canvas.drawBitmap(bitmap, drawMatrix, bitmapPaint);
        RectF frame = frameOnScreen();
        // Dim the picture outside the frame.
        canvas.drawRect(imageBounds.left, imageBounds.top, imageBounds.right, frame.top, dimPaint);
        canvas.drawRect(imageBounds.left, frame.bottom, imageBounds.right, imageBounds.bottom, dimPaint);
        canvas.drawRect(imageBounds.left, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, imageBounds.right, frame.bottom, dimPaint);
        // Rule-of-thirds grid, the frame and its corners.
        for (int i = 1; i < 3; i++) {
            float x = frame.left + frame.width() * i / 3f;
            float y = frame.top + frame.height() * i / 3f;
            canvas.drawLine(x, frame.top, x, frame.bottom, gridPaint);
            canvas.drawLine(frame.left, y, frame.right, y, gridPaint);
        }
        canvas.drawRect(frame, framePaint);
        float corner = Math.min(16 * density, Math.min(frame.width(), frame.height()) / 2);
        canvas.drawLine(frame.left, frame.top, frame.left + corner, frame.top, cornerPaint);
        canvas.drawLine(frame.left, frame.top, frame.left, frame.top + corner, cornerPaint);
        canvas.drawLine(frame.right, frame.top, frame.right - corner, frame.top, cornerPaint);
        canvas.drawLine(frame.right, frame.top, frame.right, frame.top + corner, cornerPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left + corner, frame.bottom, cornerPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left, frame.bottom - corner, cornerPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right - corner, frame.bottom, cornerPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right, frame.bottom - corner, cornerPaint);
        // The frame's size in picture pixels; tapping the frame edits it.
        String size = getCropWidth() + " x " + getCropHeight();
        canvas.drawText(size, frame.centerX(), frame.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || imageBounds.isEmpty() || cropping) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelAnimation();
                hitMode = hitTest(x, y);
                if (hitMode == HIT_NONE) {
                    return false;
                }
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                notifyChanged(0);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                    return true;
                }
                moved = true;
                float dx = (x - lastX) / imageBounds.width();
                float dy = (y - lastY) / imageBounds.height();
                lastX = x;
                lastY = y;
                if (hitMode == HIT_MOVE) {
                    moveBy(dx, dy);
                } else {
                    resizeBy(dx, dy);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                notifyChanged(1);
                if (!moved && hitMode == HIT_MOVE && customRatioListener != null) {
                    customRatioListener.showCustomRatioDialog();
                }
                hitMode = HIT_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                notifyChanged(1);
                hitMode = HIT_NONE;
                return true;
            default:
                return true;
        }
    }

    private void notifyChanged(int state) {
        if (cropChangedListener != null) {
            cropChangedListener.onCropChanged(hitMode == HIT_MOVE ? 0 : 1, state);
        }
    }

    private int hitTest(float x, float y) {
        RectF frame = frameOnScreen();
        float radius = 24 * density;
        int mode = HIT_NONE;
        boolean nearVertical = y > frame.top - radius && y < frame.bottom + radius;
        boolean nearHorizontal = x > frame.left - radius && x < frame.right + radius;
        if (nearVertical && Math.abs(x - frame.left) < radius) {
            mode |= HIT_LEFT;
        } else if (nearVertical && Math.abs(x - frame.right) < radius) {
            mode |= HIT_RIGHT;
        }
        if (nearHorizontal && Math.abs(y - frame.top) < radius) {
            mode |= HIT_TOP;
        } else if (nearHorizontal && Math.abs(y - frame.bottom) < radius) {
            mode |= HIT_BOTTOM;
        }
        boolean corner = (mode & (HIT_LEFT | HIT_RIGHT)) != 0 && (mode & (HIT_TOP | HIT_BOTTOM)) != 0;
        // A fixed ratio is resized by its corners only.
        if (mode != HIT_NONE && (aspectRatio == 0 || corner)) {
            return mode;
        }
        if (frame.contains(x, y)) {
            return HIT_MOVE;
        }
        return HIT_NONE;
    }

    private void moveBy(float dx, float dy) {
        dx = Math.max(-cropRect.left, Math.min(dx, 1 - cropRect.right));
        dy = Math.max(-cropRect.top, Math.min(dy, 1 - cropRect.bottom));
        cropRect.offset(dx, dy);
    }

    private void resizeBy(float dx, float dy) {
        float minWidth = Math.min(1, 48 * density / imageBounds.width());
        float minHeight = Math.min(1, 48 * density / imageBounds.height());
        RectF r = new RectF(cropRect);
        if ((hitMode & HIT_LEFT) != 0) {
            r.left = clampF(r.left + dx, 0, r.right - minWidth);
        }
        if ((hitMode & HIT_RIGHT) != 0) {
            r.right = clampF(r.right + dx, r.left + minWidth, 1);
        }
        if ((hitMode & HIT_TOP) != 0) {
            r.top = clampF(r.top + dy, 0, r.bottom - minHeight);
        }
        if ((hitMode & HIT_BOTTOM) != 0) {
            r.bottom = clampF(r.bottom + dy, r.top + minHeight, 1);
        }
        if (aspectRatio != 0) {
            // Keep the ratio: the height follows the width, anchored at the opposite corner.
            float ratio = normalizedRatio(aspectRatio);
            float width = r.width();
            float height = width / ratio;
            float maxHeight = (hitMode & HIT_TOP) != 0 ? cropRect.bottom : 1 - cropRect.top;
            if (height > maxHeight) {
                height = maxHeight;
                width = height * ratio;
            }
            if (width < minWidth || height < minHeight) {
                return;
            }
            if ((hitMode & HIT_LEFT) != 0) {
                r.left = r.right - width;
            } else {
                r.right = r.left + width;
            }
            if ((hitMode & HIT_TOP) != 0) {
                r.top = cropRect.bottom - height;
                r.bottom = cropRect.bottom;
            } else {
                r.top = cropRect.top;
                r.bottom = cropRect.top + height;
            }
            if (r.left < 0 || r.right > 1 || r.top < 0 || r.bottom > 1) {
                return;
            }
        }
        cropRect.set(r);
    }

    // ---- geometry ----

    /** The ratio as a ratio of fractions of the turned picture. */
    private float normalizedRatio(float ratio) {
        float pixelRatio = ratio < 0 ? turnedWidth() / (float) turnedHeight() : ratio;
        return pixelRatio * turnedHeight() / turnedWidth();
    }

    /** The largest frame of the ratio, centred on the picture. */
    private RectF maxRect(float ratio) {
        if (ratio == 0 || bitmap == null) {
            return new RectF(0, 0, 1, 1);
        }
        return fitRatio(new RectF(0, 0, 1, 1), ratio);
    }

    /** The largest rect of the ratio inside the picture, centred where {@code around} is. */
    private RectF fitRatio(RectF around, float ratio) {
        float r = normalizedRatio(ratio);
        float width = 1;
        float height = width / r;
        if (height > 1) {
            height = 1;
            width = height * r;
        }
        float cx = clampF(around.centerX(), width / 2, 1 - width / 2);
        float cy = clampF(around.centerY(), height / 2, 1 - height / 2);
        return new RectF(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
    }

    private static void clampInto(RectF rect) {
        rect.left = clampF(rect.left, 0, 1);
        rect.top = clampF(rect.top, 0, 1);
        rect.right = clampF(rect.right, rect.left, 1);
        rect.bottom = clampF(rect.bottom, rect.top, 1);
        if (rect.isEmpty()) {
            rect.set(0, 0, 1, 1);
        }
    }

    private void moveTo(final RectF target, boolean animation) {
        cancelAnimation();
        if (!animation || !isAttachedToWindow() || imageBounds.isEmpty()) {
            cropRect.set(target);
            invalidate();
            return;
        }
        final RectF start = new RectF(cropRect);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                cropRect.set(start.left + (target.left - start.left) * f,
                        start.top + (target.top - start.top) * f,
                        start.right + (target.right - start.right) * f,
                        start.bottom + (target.bottom - start.bottom) * f);
                invalidate();
            }
        });
        animator.start();
        // The final frame does not depend on the animation running to its end.
        cropRect.set(start);
        pendingTarget = target;
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
            if (pendingTarget != null) {
                cropRect.set(pendingTarget);
            }
        }
        pendingTarget = null;
    }

    private static float clampF(float v, float min, float max) {
        return v < min ? min : (v > max ? max : v);
    }

    private static int clamp(int v, int min, int max) {
        return v < min ? min : (v > max ? max : v);
    }
}
