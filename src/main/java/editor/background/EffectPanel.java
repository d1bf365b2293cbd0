/*
 * Holds the opacity panel for the frame resource applied to the photo. Releasing the slider
 * rebuilds the displayed photo from the current bitmap, with the resource's top and bottom images
 * merged over it at the chosen opacity. The host given to show is kept so that the close button
 * can hide the panel from it.
 */
package editor.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.lfj.common.view.seekbar.CustomSeekBar;
import com.lfj.common.view.seekbar.SeekBar;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.fit.FitView;

import java.io.File;

import app.res.R;
import core.ImageMerger;
import model.ResourceItem;

/**
 * Adjusts an applied frame resource: the opacity of its top and bottom decorations over the
 * photo (0 to 100). The frame is merged again from the edited photo at that opacity.
 */
public class EffectPanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private final PhotoEditorActivity activity;
    private final FitView fitView;
    private final View rootView;
    private final CustomSeekBar opacityBar;
    private PanelHost host;
    private ResourceItem resource;
    /**
     * Percent from 0 to 100; 100 draws the decorations unchanged.
     */
    private int opacity = 100;

    public EffectPanel(PhotoEditorActivity activity, FitView fitView) {
        this.activity = activity;
        this.fitView = fitView;
        rootView = LayoutInflater.from(activity).inflate(R.layout.panel_frame_effect, null);
        // Takes every touch so that none reaches the views behind the panel.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootView.findViewById(R.id.effect_close).setOnClickListener(this);
        opacityBar = rootView.findViewById(R.id.effect_opacity);
        opacityBar.setMax(100);
        opacityBar.setProgress(opacity);
        opacityBar.setOnSeekBarChangeListener(this);
    }

    public void show(PanelHost host) {
        this.host = host;
        host.showPanel(rootView);
    }

    public void hide() {
        if (host != null) {
            host.hidePanel(rootView);
        }
    }

    /** The frame resource being adjusted; the opacity starts full for a new one. */
    public void setResource(ResourceItem resource) {
        // Compares by reference: setting the same item again keeps the chosen opacity, and any
        // other item resets it to full.
        if (this.resource != resource) {
            opacity = 100;
            opacityBar.setProgress(opacity);
        }
        this.resource = resource;
    }

    private void applyOpacity() {
        // Does nothing without a resource or unless the canvas is in frame mode 2.
        if (resource == null || fitView.getFrameMode() != 2) {
            return;
        }
        Bitmap photo = activity.getCurrentBitmap();
        // Both images are decoded afresh from the resource's directory on each apply; a file that
        // cannot be decoded gives null, which withAlpha passes through unchanged.
        Bitmap top = BitmapFactory.decodeFile(resource.getDirectory() + File.separator + resource.getTopImageName());
        Bitmap bottom = BitmapFactory.decodeFile(resource.getDirectory() + File.separator + resource.getBottomImageName());
        fitView.setPhoto(ImageMerger.merge(photo, withAlpha(top), withAlpha(bottom)), true);
    }

    private Bitmap withAlpha(Bitmap overlay) {
        // At full opacity the decoded bitmap is used as it is, with no copy.
        if (overlay == null || opacity >= 100) {
            return overlay;
        }
        Bitmap result = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(result);
        android.graphics.Paint paint = new android.graphics.Paint();
        // Scales percent to a 0 to 255 alpha with integer division, for example 40 gives 40 * 255
        // / 100 = 102, and 0 gives a fully transparent overlay.
        paint.setAlpha(opacity * 255 / 100);
        canvas.drawBitmap(overlay, 0, 0, paint);
        return result;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.effect_close) {
            hide();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only moves made by the user change the opacity, so the setProgress call in setResource
        // does not change it here.
        if (fromUser) {
            opacity = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        opacityBar.setTouching(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        opacityBar.setTouching(false);
        // The merge runs once, when the drag ends, not on every change of progress.
        applyOpacity();
    }
}
