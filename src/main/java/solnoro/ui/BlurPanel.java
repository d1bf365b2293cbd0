package solnoro.ui;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.lfj.common.view.seekbar.CustomSeekBar;
import com.lfj.common.view.seekbar.SeekBar;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import res.R;

/**
 * The blurred-background panel of the square editor. It drives the screen's blur seek bar
 * (R.id.seekBar_blur: 0 sharp, each step blurs more), offers to pick another picture, and
 * remembers which picture the blur uses ({@link #getImagePath()}).
 */
public class BlurPanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private final SolnoRoActivity activity;
    private final SolnoRoConfigure configure;
    private final SolnoRoBackgroundPanel backgroundPanel;
    private final View rootView;
    private Callback callback;
    private String imagePath;

    public BlurPanel(SolnoRoActivity activity, SolnoRoConfigure configure, SolnoRoBackgroundPanel backgroundPanel) {
        this.activity = activity;
        this.configure = configure;
        this.backgroundPanel = backgroundPanel;
        rootView = LayoutInflater.from(activity).inflate(R.layout.panel_solnoro_blur, null);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootView.findViewById(R.id.solnoro_blur_close).setOnClickListener(this);
        rootView.findViewById(R.id.solnoro_blur_pick).setOnClickListener(this);
    }

    private CustomSeekBar seekBar() {
        return (CustomSeekBar) activity.findViewById(R.id.seekBar_blur);
    }

    /** Shows the panel and the blur seek bar at the current blur. */
    public void show(Callback callback) {
        this.callback = callback;
        CustomSeekBar seekBar = seekBar();
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
            seekBar.setProgress(configure.getBlurProgress());
            seekBar.setVisibility(View.VISIBLE);
        }
        callback.showPanel(rootView);
    }

    public void hide() {
        CustomSeekBar seekBar = seekBar();
        if (seekBar != null) {
            seekBar.setVisibility(View.GONE);
        }
        if (callback != null) {
            callback.hidePanel(rootView);
        }
    }

    /** The picture the blur uses: the one last set, else the configure's; null for none. */
    public String getImagePath() {
        return imagePath != null ? imagePath : configure.getBlurImagePath();
    }

    public void setImagePath(String path) {
        imagePath = path;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.solnoro_blur_close) {
            hide();
        } else if (id == R.id.solnoro_blur_pick) {
            // The result (request 52) comes back to the screen, which hands it to the background
            // panel (loadBlurImage / updateBlurPanel).
            PhotoSelectActivity.start(activity, 52, new PhotoSelectCallback(),
                    new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            configure.setBlurProgress(progress);
            activity.refreshView();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar instanceof CustomSeekBar) {
            ((CustomSeekBar) seekBar).setTracking(true);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar instanceof CustomSeekBar) {
            ((CustomSeekBar) seekBar).setTracking(false);
        }
    }
}
