/*
 * Keeps one seek bar and the configure's blur progress in step in both directions: the bar is
 * loaded from the configure when built and each time the page becomes active, and user moves are
 * written back before the activity redraws.
 */
package solnoro.ui;

import com.lfj.common.view.seekbar.CustomSeekBar;
import com.lfj.common.view.seekbar.SeekBar;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import content.TabContent;
import res.R;

/**
 * Effect page of the square editor's tab panel: how strongly the picture background is blurred
 * (0 sharp). Moving it switches a colour background to the blurred photos.
 */
public class SolnoRoEffectPanel extends TabContent implements SeekBar.OnSeekBarChangeListener {
    private final SolnoRoActivity activity;
    private final SolnoRoConfigure configure;
    private final CustomSeekBar blurBar;
    private boolean active;

    public SolnoRoEffectPanel(SolnoRoActivity activity, SolnoRoConfigure configure) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        // The view field comes from TabContent, which holds the layout named by getLayoutId.
        blurBar = view.findViewById(R.id.solnoro_effect_blur);
        // The value is set before the listener is attached, so loading the stored blur does not
        // write it back.
        blurBar.setProgress(configure.getBlurProgress());
        blurBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.panel_solnoro_effect;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            // Re-reading on activation picks up blur changes made elsewhere while this page was
            // hidden, such as from the blur panel's bar.
            blurBar.setProgress(configure.getBlurProgress());
        }
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user moves are stored, so the setProgress calls that sync the bar never write back
        // or trigger a redraw.
        if (!fromUser) {
            return;
        }
        if (configure.isColorBg() && configure.getBlurImagePath() == null) {
            // No shared picture: each photo is blurred behind itself.
            configure.setNotSameBg();
        }
        // Set after setNotSameBg, so the redraw sees both the new background mode and the new
        // blur.
        configure.setBlurProgress(progress);
        activity.refreshView();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The bar's tracking flag is on only between the start and the end of a drag.
        blurBar.setTracking(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        blurBar.setTracking(false);
    }
}
