/*
 * Runs the collage editor. It reads the photo params, decodes the photos off the UI thread into a
 * CollageCanvasView, and routes button clicks, frame changes, template events and colour picks to
 * that view. The view holds the photos, fill colour, overlay bitmap and layout variant, and draws
 * one square that serves both the screen and saving through render. The modified flag is set by
 * layout, frame and template changes and cleared on save, and it is passed to the exit dialog on
 * back. Overlays decode in the background, and overlayPath makes sure only the latest request is
 * shown.
 */
package com.prisario.photoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.params.BaseParams;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.view.FitSquare;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.photoeditor.fragment.FrameFragment;
import bus.Subscribe;
import event.TemplateSelectedEvent;
import executor.BackgroundExecutor;
import manager.SaveFormats;
import res.R;
import util.FastClickUtil;

/**
 * The collage editor: the picked photos in a grid inside a square, with spacing between them in
 * the frame's colour and an optional image frame over the whole. "Layout" switches between the
 * grid and its transposed form, "frame" opens the frame panel ({@link FrameFragment}), whose
 * colour can also be picked from the picture. "Templates" opens {@link TemplateCategoryActivity},
 * and the template chosen there is laid over the square. "Stitch" and "fit" take the photos back
 * to the picker in that mode. Save writes the square at 1080 px.
 */
public class CollageActivity extends BaseEditorActivity implements View.OnClickListener {

    /** The frame panel; hidden while the user picks a colour from the picture. */
    public MenuPanel panel;

    /**
     * Set in readIntentExtras before initView uses its photos; subclasses change only where it is
     * read from.
     */
    protected BaseParams<?> params;
    protected CollageCanvasView canvasView;
    private FrameBean.Frame frame;
    private boolean colorPicking;
    /**
     * Cleared only by save; switching a change back still leaves it set.
     */
    private boolean modified;
    /**
     * The path most recently requested by showOverlay; finished background decodes compare against
     * it.
     */
    private String overlayPath;

    @Override
    protected boolean registerEvents() {
        return true;
    }

    @Override
    protected boolean readIntentExtras(Bundle savedInstanceState) {
        params = readParams();
        // Returns true when the params are null or hold no photos, so initView never sees an empty
        // list.
        return EditorSteps.closeWithoutPhotos(this, params);
    }

    /** The params this screen was opened with. */
    protected BaseParams<?> readParams() {
        return getIntent().getParcelableExtra(CollageParams.TAG);
    }

    /** Grid for the collage; freestyle overrides this. */
    protected boolean isFreestyle() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collage;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        EditorSteps.listen(this, this, R.id.collage_back, R.id.collage_save, R.id.collage_frame, R.id.collage_layout,
                R.id.collage_template, R.id.collage_stitch, R.id.collage_fit);
        panel = new MenuPanel(findViewById(R.id.collage_fragment_container));
        canvasView = new CollageCanvasView(this, isFreestyle());
        canvasView.setOnPickListener(this::onColorPicked);
        FrameLayout container = findViewById(R.id.collage_container);
        container.addView(canvasView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Five or more photos decode at 720 and up to four at 1080, which keeps the total bitmap
        // memory lower for large sets.
        EditorSteps.decodePhotos(this, params.getPhotos(), params.getPhotos().size() > 4 ? 720 : 1080, canvasView::setPhotos);
    }

    // ---- frame ----

    public FrameBean.Frame getFrame() {
        return frame;
    }

    /** A colour frame colours the spacing; an image frame (once downloaded) is laid over the square. */
    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        modified = true;
        // No frame, or a frame colour of 0, falls back to white spacing.
        canvasView.setBackgroundFill(frame != null && frame.getColor() != 0 ? frame.getColor() : Color.WHITE);
        // A null frame also clears the overlay.
        showOverlay(frame == null ? null : frame.getImagePath());
    }

    @Subscribe
    public void onTemplateSelected(TemplateSelectedEvent event) {
        modified = true;
        showOverlay(event.getTemplate().getImagePath());
    }

    /** Lays the picture at {@code imagePath} over the square once decoded; the latest call wins. */
    private void showOverlay(final String imagePath) {
        overlayPath = imagePath;
        // The old overlay is dropped at once, so nothing stale shows while the new one decodes; a
        // null or missing file leaves no overlay at all.
        canvasView.setOverlay(null);
        if (imagePath != null && new File(imagePath).exists()) {
            BackgroundExecutor.getInstance().execute(() -> {
                final Bitmap overlay = BitmapFactory.decodeFile(imagePath);
                runOnUiThread(() -> {
                    // A bitmap whose path is no longer the latest is discarded. If frame A and
                    // then frame B are chosen, only B is shown, even when A finishes decoding
                    // last.
                    if (imagePath.equals(overlayPath)) {
                        canvasView.setOverlay(overlay);
                    }
                });
            });
        }
    }

    /** The next tap on the picture picks its colour for the frame panel. */
    public void enterColorPick() {
        colorPicking = true;
        canvasView.setPicking(true);
    }

    public void exitColorPick() {
        colorPicking = false;
        canvasView.setPicking(false);
    }

    private void onColorPicked(int color) {
        exitColorPick();
        // Looked up by the tag it was added under in onClick.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FrameFragment.class.getSimpleName());
        if (fragment instanceof FrameFragment) {
            ((FrameFragment) fragment).applyColor(color);
            ((FrameFragment) fragment).showPanel();
        } else {
            // With no frame fragment present, the panel is shown again.
            panel.setVisible(true);
        }
    }

    // ---- actions ----

    @Override
    public void onClick(View v) {
        if (!FastClickUtil.isClickAllowed()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.collage_back) {
            onBackPressed();
        } else if (id == R.id.collage_save) {
            save();
        } else if (id == R.id.collage_layout) {
            canvasView.nextLayout();
            modified = true;
        } else if (id == R.id.collage_template) {
            startActivity(new Intent(this, TemplateCategoryActivity.class));
        } else if (id == R.id.collage_stitch) {
            // Stitch (3) and fit (4) each pass a copy of the photo list to the picker.
            CollageSelectActivity.startWithType(this, new ArrayList<>(params.getPhotos()), 3);
        } else if (id == R.id.collage_fit) {
            CollageSelectActivity.startWithType(this, new ArrayList<>(params.getPhotos()), 4);
        } else if (id == R.id.collage_frame) {
            // Only one frame fragment is ever added; tapping again while one exists does nothing.
            if (getSupportFragmentManager().findFragmentByTag(FrameFragment.class.getSimpleName()) == null) {
                panel.setVisible(true);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.collage_fragment_container, new FrameFragment(), FrameFragment.class.getSimpleName())
                        .commit();
            }
        }
    }

    private void save() {
        // Nothing is saved until the photos have decoded.
        if (!canvasView.hasPhotos()) {
            return;
        }
        modified = false;
        // The save task is given a supplier that renders a 1080 x 1080 square, and it always uses
        // the first save format.
        EditorSteps.save(this, params, SaveFormats.formats[0], Collections.singletonList(() -> canvasView.render(1080)));
    }

    @Override
    public void onBackPressed() {
        if (colorPicking) {
            // Back during colour picking ends the pick by passing 0 to onColorPicked.
            onColorPicked(0);
            return;
        }
        // With a fragment in the panel container, back uses the default handling and skips the
        // exit dialog.
        if (getSupportFragmentManager().findFragmentById(R.id.collage_fragment_container) != null) {
            super.onBackPressed();
            return;
        }
        // The first argument is true when nothing has changed since the last save.
        showExitDialog(!modified, CollageActivity.super::onBackPressed);
    }

    /**
     * Draws the photos in a square: as a grid (each photo centre-cropped into its cell, cells
     * separated by spacing in the fill colour) or, for freestyle, as loose photos the user drags
     * about and taps to bring forward. An overlay image (the frame) covers the square last.
     */
    public static class CollageCanvasView extends View {

        /** Told the colour under the finger in colour-pick mode. */
        public interface OnPickListener {
            void onColorPicked(int color);
        }

        /**
         * Fixed at construction; it chooses freestyle drawing and dragging over the grid.
         */
        private final boolean free;
        private final List<Bitmap> photos = new ArrayList<>();
        /** Freestyle: each photo's place in unit square coordinates, last drawn on top. */
        private final List<RectF> places = new ArrayList<>();
        /**
         * The tilt of each freestyle photo in degrees, matched to photos and places by index.
         */
        private final List<Float> angles = new ArrayList<>();
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int fillColor = Color.WHITE;
        private Bitmap overlay;
        /**
         * Incremented on each layout press: its parity picks the plain or transposed grid, and it
         * also seeds freestyle scattering.
         */
        private int layoutVariant;
        private boolean picking;
        private OnPickListener pickListener;
        /**
         * Index into photos, places and angles of the photo being dragged, or -1 when none is.
         */
        private int dragIndex = -1;
        /**
         * The previous touch point in unit-square coordinates, used to compute the offset for each
         * move.
         */
        private float lastX;
        private float lastY;

        public CollageCanvasView(Context context, boolean free) {
            super(context);
            this.free = free;
            // Black at alpha 0x40, about a quarter opacity.
            shadowPaint.setColor(0x40000000);
        }

        public void setPhotos(List<Bitmap> bitmaps) {
            photos.clear();
            photos.addAll(bitmaps);
            // Runs in grid mode too, keeping places and angles the same length as photos.
            scatter();
            invalidate();
        }

        public boolean hasPhotos() {
            return !photos.isEmpty();
        }

        public void setBackgroundFill(int color) {
            fillColor = color;
            invalidate();
        }

        public void setOverlay(Bitmap bitmap) {
            overlay = bitmap;
            invalidate();
        }

        public void setPicking(boolean picking) {
            this.picking = picking;
        }

        public void setOnPickListener(OnPickListener listener) {
            this.pickListener = listener;
        }

        /** Grid: switches to the next arrangement; freestyle: scatters the photos anew. */
        public void nextLayout() {
            layoutVariant++;
            if (free) {
                scatter();
            }
            invalidate();
        }

        private void scatter() {
            places.clear();
            angles.clear();
            // Seeded from the variant and the photo count, so a given press always gives the same
            // scatter: variant 2 with 4 photos seeds 66.
            Random random = new Random(layoutVariant * 31L + photos.size());
            int n = photos.size();
            // Lays the photos out on a rough grid: 5 photos give 3 columns and 2 rows.
            int columns = (int) Math.ceil(Math.sqrt(n));
            int rows = (int) Math.ceil(n / (float) Math.max(1, columns));
            for (int i = 0; i < n; i++) {
                Bitmap bitmap = photos.get(i);
                // Sets each photo's longer side to 1.3 / max(columns, rows), capped at 0.6. One to
                // four photos get 0.6, and 3 columns give about 0.433, which is wider than a 1/3
                // cell, so neighbours overlap.
                float box = Math.min(0.6f, 1.3f / Math.max(columns, rows));
                float scale = box / Math.max(bitmap.getWidth(), bitmap.getHeight());
                float w = bitmap.getWidth() * scale;
                float h = bitmap.getHeight() * scale;
                // Places each photo at its cell centre, jittered by up to ±0.05. With 5 photos,
                // photo 4 sits in column 1, row 1, near (0.5, 0.75).
                float cx = (i % columns + 0.5f) / columns + (random.nextFloat() - 0.5f) * 0.1f;
                float cy = (i / columns + 0.5f) / Math.max(1, rows) + (random.nextFloat() - 0.5f) * 0.1f;
                places.add(new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2));
                // Tilts each photo between -10 and +10 degrees.
                angles.add((random.nextFloat() - 0.5f) * 20f);
            }
        }

        /**
         * The edge of the largest square that fits inside the view.
         */
        private float side() {
            return Math.min(getWidth(), getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // On screen and in render the square is drawn by the same drawSquare.
            FitSquare.drawCentred(this, canvas, side(), this::drawSquare);
        }

        /** The picture as a {@code size} x {@code size} bitmap. */
        public Bitmap render(int size) {
            return FitSquare.render(size, this::drawSquare);
        }

        private void drawSquare(Canvas canvas, float side) {
            canvas.save();
            // Clipping keeps photos dragged past the edge, and their shadows, inside the square.
            canvas.clipRect(0, 0, side, side);
            canvas.drawColor(fillColor);
            if (free) {
                drawFree(canvas, side);
            } else {
                drawGrid(canvas, side);
            }
            if (overlay != null && !overlay.isRecycled()) {
                canvas.drawBitmap(overlay, null, new RectF(0, 0, side, side), paint);
            }
            canvas.restore();
        }

        private void drawGrid(Canvas canvas, float side) {
            int n = photos.size();
            if (n == 0) {
                return;
            }
            // With 5 photos this gives 3 columns and 2 rows; the last row's 2 photos split that
            // row's full width between them.
            int columns = (int) Math.ceil(Math.sqrt(n));
            int rows = (int) Math.ceil(n / (float) columns);
            boolean transposed = layoutVariant % 2 == 1;
            // The spacing is 2% of the side, e.g. 21.6 px at 1080.
            float spacing = side * 0.02f;
            int index = 0;
            for (int r = 0; r < rows; r++) {
                int inRow = Math.min(columns, n - index);
                for (int c = 0; c < inRow; c++) {
                    // Each cell starts one spacing past its grid line and ends on the next line,
                    // so every gap and outer margin is one spacing wide. At side 1000 (spacing
                    // 20), 2 rows span 20..490 and 510..980.
                    float a0 = spacing + (side - spacing) * r / rows;
                    float a1 = (side - spacing) * (r + 1) / rows;
                    float b0 = spacing + (side - spacing) * c / inRow;
                    float b1 = (side - spacing) * (c + 1) / inRow;
                    // Transposing swaps the axes, so 5 photos lie in 2 columns holding 3 and 2
                    // photos.
                    RectF cell = transposed ? new RectF(a0, b0, a1, b1) : new RectF(b0, a0, b1, a1);
                    drawCropped(canvas, photos.get(index++), cell);
                }
            }
        }

        private void drawCropped(Canvas canvas, Bitmap bitmap, RectF cell) {
            float cellRatio = cell.width() / cell.height();
            float ratio = bitmap.getWidth() / (float) bitmap.getHeight();
            Rect src;
            // A photo wider than its cell keeps its full height and is trimmed equally on both
            // sides: a 4000x3000 photo in a square cell uses its middle 3000x3000 (left 500).
            if (ratio > cellRatio) {
                int w = (int) (bitmap.getHeight() * cellRatio);
                int left = (bitmap.getWidth() - w) / 2;
                src = new Rect(left, 0, left + w, bitmap.getHeight());
            } else {
                int h = (int) (bitmap.getWidth() / cellRatio);
                int top = (bitmap.getHeight() - h) / 2;
                src = new Rect(0, top, bitmap.getWidth(), top + h);
            }
            canvas.drawBitmap(bitmap, src, cell, paint);
        }

        private void drawFree(Canvas canvas, float side) {
            for (int i = 0; i < photos.size() && i < places.size(); i++) {
                RectF unit = places.get(i);
                // Unit coordinates scale with the side, so the same places serve the view and any
                // render size.
                RectF dst = new RectF(unit.left * side, unit.top * side, unit.right * side, unit.bottom * side);
                canvas.save();
                // Rotates about the photo's centre; the shadow is drawn inside the same rotation.
                canvas.rotate(angles.get(i), dst.centerX(), dst.centerY());
                float edge = side * 0.01f;
                // The shadow reaches one edge up and left and two edges down and right, so it
                // shows offset towards the bottom right.
                canvas.drawRect(dst.left - edge, dst.top - edge, dst.right + edge * 2, dst.bottom + edge * 2, shadowPaint);
                canvas.drawBitmap(photos.get(i), null, dst, paint);
                canvas.restore();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float side = side();
            if (side <= 0) {
                return false;
            }
            // Converts to unit-square coordinates by removing the centring margin: on a 1000x1400
            // view, y = 700 maps to (700 - 200) / 1000 = 0.5.
            float x = (event.getX() - (getWidth() - side) / 2f) / side;
            float y = (event.getY() - (getHeight() - side) / 2f) / side;
            if (picking) {
                // Only a lift inside the square picks a colour, and every event is consumed while
                // picking, so nothing drags.
                if (event.getAction() == MotionEvent.ACTION_UP && x >= 0 && x < 1 && y >= 0 && y < 1) {
                    // Reads the colour from a fresh 512 px render, so it includes the spacing and
                    // overlay; multiplying by 511 keeps the pixel index within 0..511.
                    Bitmap snapshot = render(512);
                    int color = snapshot.getPixel((int) (x * 511), (int) (y * 511));
                    if (pickListener != null) {
                        // Forces full opacity, so a translucent pixel still yields an opaque frame
                        // colour.
                        pickListener.onColorPicked(color | 0xFF000000);
                    }
                }
                return true;
            }
            if (!free) {
                // Outside colour picking, grid mode does not handle touches.
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragIndex = -1;
                    // Searches from the last-drawn photo down, so the topmost photo wins where
                    // photos overlap; the hit test uses the unrotated rectangle.
                    for (int i = places.size() - 1; i >= 0; i--) {
                        if (places.get(i).contains(x, y)) {
                            // The touched photo comes to the top.
                            places.add(places.remove(i));
                            // All three lists move the same index together so they stay aligned.
                            angles.add(angles.remove(i));
                            photos.add(photos.remove(i));
                            dragIndex = places.size() - 1;
                            invalidate();
                            break;
                        }
                    }
                    lastX = x;
                    lastY = y;
                    // A down outside every photo returns false, so the rest of that gesture does
                    // not reach this view.
                    return dragIndex >= 0;
                case MotionEvent.ACTION_MOVE:
                    if (dragIndex >= 0) {
                        // Moves the photo by the change since the last event, in unit coordinates.
                        places.get(dragIndex).offset(x - lastX, y - lastY);
                        lastX = x;
                        lastY = y;
                        invalidate();
                    }
                    return true;
                default:
                    // Up, cancel and any other action end the drag.
                    dragIndex = -1;
                    return true;
            }
        }
    }
}
