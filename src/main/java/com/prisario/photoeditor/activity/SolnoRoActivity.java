/*
 * Shows each picked photo as its own square page in a sideways-snapping list and saves every page
 * as a separate image. The photos are decoded once at start into photos. Every page, on screen or
 * saved, goes through drawPage, which paints the shared configure state, then a colour frame
 * stroke, then any frame overlay. The panels change configure and call refreshView or
 * refreshEditor, which mark the edit modified and rebind all pages; setFrame does the same for the
 * frame picker. Back presses close the frame picker, sub panel, tab panel and bottom container in
 * turn before the exit prompt.
 */
package com.prisario.photoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.SolnoRoParams;
import com.prisario.photoeditor.view.FitSquare;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.photoeditor.fragment.SolnoRoFrameFragment;
import common.BitmapSupplier;
import executor.BackgroundExecutor;
import manager.SaveFormats;
import panel.PanelAnimator;
import panel.PanelListener;
import panel.PanelView;
import res.R;
import solnoro.ui.SolnoRoBackgroundPanel;
import solnoro.ui.SolnoRoBorderPanel;
import solnoro.ui.SolnoRoTabPanel;
import util.FastClickUtil;

/**
 * The multi-fit editor: every picked photo is fitted whole into its own square, all with one look
 * ({@link SolnoRoConfigure}: background colour or blurred image, border) and one frame. The pages
 * swipe sideways; the bottom bar opens the background and border panels, the shape tabs
 * ({@link SolnoRoTabPanel}) and the frame picker ({@link SolnoRoFrameFragment}). Save writes every
 * square at 1080 px.
 */
public class SolnoRoActivity extends BaseEditorActivity implements View.OnClickListener {

    /**
     * Request codes matched in onActivityResult; their results are acted on only once the
     * background panel exists.
     */
    private static final int REQUEST_PICK_PHOTO = 52;
    private static final int REQUEST_SHOP = 34;
    private static final int REQUEST_SHOP_DETAILS = 39;

    /**
     * Read from the intent before any view is built; its photo list feeds the first decode, and it
     * is handed on again at save.
     */
    private SolnoRoParams params;
    /**
     * The one look shared by every page; the panels get this same instance and change it in place,
     * so a redraw is all a change needs.
     */
    private final SolnoRoConfigure configure = new SolnoRoConfigure();
    /**
     * Decoded photos in pick order; a photo's index is its page position and its order when saved.
     * Empty until the background decode delivers.
     */
    private final List<Bitmap> photos = new ArrayList<>();
    private PageAdapter adapter;
    private FrameLayout panelContainer;
    /** Shows the background panels' second-level panels over the bottom bar. */
    private SubPanelSlot subPanels;
    private SolnoRoBackgroundPanel backgroundPanel;
    private SolnoRoBorderPanel borderPanel;
    private SolnoRoTabPanel tabPanel;
    private PanelAnimator toolManager;
    /**
     * The chosen frame, or null for none; drawPage reads it on every draw.
     */
    private FrameBean.Frame frame;
    /**
     * Decoded image of the current image frame; null for a colour frame, for no frame, and while
     * the decode is still running.
     */
    private Bitmap frameOverlay;
    /**
     * Set by every panel refresh and frame change, and cleared on save; false lets back leave
     * without the prompt.
     */
    private boolean modified;

    @Override
    protected boolean readIntentExtras(Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(SolnoRoParams.TAG);
        return EditorSteps.closeWithoutPhotos(this, params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_solnoro;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        EditorSteps.listen(this, this, R.id.solnoro_back, R.id.solnoro_save, R.id.solnoro_tab_background,
                R.id.solnoro_tab_border, R.id.solnoro_tab_shape, R.id.solnoro_tab_frame);
        RecyclerView pages = findViewById(R.id.solnoro_list);
        // A horizontal list with a snap helper, together with pages as wide as the list, makes
        // each swipe settle on one photo at a time.
        pages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(pages);
        adapter = new PageAdapter();
        pages.setAdapter(adapter);
        panelContainer = findViewById(R.id.solnoro_panel_container);
        subPanels = new SubPanelSlot(findViewById(R.id.solnoro_sub_panel_container));
        toolManager = new PanelAnimator(this, new PanelListener() {
            @Override
            public void onPanelShown(PanelView panel) {
            }

            @Override
            public void onPanelHidden(PanelView panel) {
            }
        });
        // Pages appear only after the decode; until then the adapter reports no items and save
        // returns at once.
        EditorSteps.decodePhotos(this, params.getPhotos(), 1080, decoded -> {
            photos.addAll(decoded);
            adapter.notifyDataSetChanged();
        });
    }

    // ---- what the panels call ----

    /** Redraws the pages after the background changed. */
    public void refreshView() {
        // Every look change passes through here, so this is where the unsaved state is set;
        // rebinding all pages redraws each visible square.
        modified = true;
        adapter.notifyDataSetChanged();
    }

    /** Redraws the pages after the border changed. */
    public void refreshEditor() {
        // Border changes need the same full redraw, so both entry points share one path.
        refreshView();
    }

    /** Closes the open tab panel. */
    public void closePanel() {
        toolManager.hidePanel();
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    /** A colour frame edges every square; an image frame (once downloaded) lies over it. */
    public void setFrame(final FrameBean.Frame frame) {
        this.frame = frame;
        // Cleared before the redraw so the old frame's image is never drawn with the new frame;
        // the new image appears only once decoded.
        frameOverlay = null;
        refreshView();
        final String imagePath = frame == null ? null : frame.getImagePath();
        // The image lives at root/frame/<name>/<name>.png; a frame not yet unzipped there, or a
        // colour frame with no name, gets no overlay.
        if (imagePath != null && new File(imagePath).exists()) {
            BackgroundExecutor.getInstance().execute(() -> {
                final Bitmap overlay = BitmapFactory.decodeFile(imagePath);
                runOnUiThread(() -> {
                    // Drops out-of-order decodes: if the user picks frame A then B and A's decode
                    // finishes last, this identity check discards A's image so B's stays.
                    if (this.frame == frame) {
                        frameOverlay = overlay;
                        adapter.notifyDataSetChanged();
                    }
                });
            });
        }
    }

    // ---- drawing ----

    private void drawPage(Canvas canvas, float side, Bitmap photo) {
        // The order sets the stacking: background and photo first, the colour border over them,
        // the image frame on top.
        configure.draw(canvas, side, photo);
        // Image frames carry colour 0, so only colour frames draw the stroke; a colour of 0 draws
        // none.
        if (frame != null && frame.getColor() != 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            // 3% of the side: a 1080 px square gets a 32.4 px stroke.
            float stroke = side * 0.03f;
            paint.setStrokeWidth(stroke);
            paint.setColor(frame.getColor());
            // Inset by half the stroke because a stroke straddles its path; with side 1080 the
            // rect runs from 16.2 to 1063.8, so the band fills the outer 32.4 px.
            canvas.drawRect(stroke / 2f, stroke / 2f, side - stroke / 2f, side - stroke / 2f, paint);
        }
        if (frameOverlay != null && !frameOverlay.isRecycled()) {
            // Stretched over the whole square whatever the image's own size, with filtering to
            // smooth the scaling.
            canvas.drawBitmap(frameOverlay, null, new RectF(0, 0, side, side), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
    }

    private Bitmap renderPage(Bitmap photo, int size) {
        // Uses the same drawing as the on-screen page, so a saved image matches the preview at the
        // requested size.
        return FitSquare.render(size, (canvas, side) -> drawPage(canvas, side, photo));
    }

    // ---- actions ----

    private void hideBottomPanels() {
        subPanels.hideCurrent();
        panelContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps before any branch runs.
        if (!FastClickUtil.isClickAllowed()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.solnoro_back) {
            onBackPressed();
        } else if (id == R.id.solnoro_save) {
            save();
        } else if (id == R.id.solnoro_tab_background) {
            // The shape tabs are closed first; the background panel is built once, with the sub
            // panel slot for its second-level panels, and then reused.
            closePanel();
            if (backgroundPanel == null) {
                backgroundPanel = new SolnoRoBackgroundPanel(this, configure, subPanels);
                backgroundPanel.attachTo(panelContainer);
            }
            backgroundPanel.bringToFront(panelContainer);
            panelContainer.setVisibility(View.VISIBLE);
        } else if (id == R.id.solnoro_tab_border) {
            closePanel();
            // The border panel gets no sub panel slot, so any sub panel left open by the
            // background panel is closed here.
            subPanels.hideCurrent();
            if (borderPanel == null) {
                borderPanel = new SolnoRoBorderPanel(this, configure);
                borderPanel.attachTo(panelContainer);
            }
            borderPanel.bringToFront(panelContainer);
            panelContainer.setVisibility(View.VISIBLE);
        } else if (id == R.id.solnoro_tab_shape) {
            // The shape tabs use the animated panel area, so the bottom container and its sub
            // panel are hidden first.
            hideBottomPanels();
            if (tabPanel == null) {
                tabPanel = new SolnoRoTabPanel(this, configure);
            }
            tabPanel.showTabs(100);
            toolManager.switchPanel(tabPanel);
        } else if (id == R.id.solnoro_tab_frame) {
            hideBottomPanels();
            closePanel();
            // Added only when the container holds no fragment, so repeated taps do not stack
            // pickers.
            if (getSupportFragmentManager().findFragmentById(R.id.solnoro_fragment_container) == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.solnoro_fragment_container, new SolnoRoFrameFragment(), SolnoRoFrameFragment.class.getSimpleName())
                        .commit();
            }
        }
    }

    private void save() {
        // Nothing to save before the photos are decoded or when none were picked.
        if (photos.isEmpty()) {
            return;
        }
        List<BitmapSupplier> pages = new ArrayList<>();
        for (final Bitmap photo : photos) {
            // Each supplier defers rendering its 1080 px page until it is called.
            pages.add(() -> renderPage(photo, 1080));
        }
        // Cleared as saving starts, so the next back press leaves without asking unless a later
        // change sets it again.
        modified = false;
        EditorSteps.save(this, params, SaveFormats.formats[0], pages);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from a cancelled screen, or arriving before the background panel exists, are
        // ignored.
        if (resultCode != RESULT_OK || data == null || backgroundPanel == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_PHOTO) {
            ImageEntity photo = data.getParcelableExtra(PhotoSelectCallback.KEY_SELECTED_PHOTO);
            if (photo != null) {
                // The picked photo becomes the source of the blurred background.
                backgroundPanel.loadBlurImage(photo.getPath());
            }
        } else if (requestCode == REQUEST_SHOP || requestCode == REQUEST_SHOP_DETAILS) {
            // After the shop the group list is reloaded, and a returned group name is selected.
            backgroundPanel.refreshData();
            String name = data.getStringExtra(ShopDetailsActivity.KEY_GROUP_NAME);
            if (name != null) {
                backgroundPanel.selectGroupByName(name);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the frame picker fragment is present, the press goes to the default handling.
        if (getSupportFragmentManager().findFragmentById(R.id.solnoro_fragment_container) != null) {
            super.onBackPressed();
            return;
        }
        // Each open layer closes on its own press; the exit path runs only when none is open.
        if (subPanels.hideCurrent()) {
            return;
        }
        if (toolManager.consumeBack()) {
            return;
        }
        if (panelContainer.getVisibility() == View.VISIBLE) {
            panelContainer.setVisibility(View.GONE);
            return;
        }
        // The prompt appears only with unsaved changes; leaving runs the default back handling.
        showExitDialog(!modified, SolnoRoActivity.super::onBackPressed);
    }

    /** One square page per photo, as wide as the list. */
    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            PageView page = new PageView(parent.getContext());
            // The list's width once laid out, so each page spans one list width; before layout the
            // width is 0 and MATCH_PARENT is used instead.
            page.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() > 0 ? parent.getWidth()
                    : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((PageView) holder.itemView).photo = photos.get(position);
            holder.itemView.invalidate();
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }

    /** Draws one photo with the shared look, centred in the largest square that fits. */
    private class PageView extends View {
        Bitmap photo;

        PageView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (photo != null) {
                // The square takes 94% of the shorter side: a 1080 x 1500 view draws a 1015.2 px
                // square, leaving a margin around it.
                FitSquare.drawCentred(this, canvas, Math.min(getWidth(), getHeight()) * 0.94f, (c, side) -> drawPage(c, side, photo));
            }
        }
    }
}
