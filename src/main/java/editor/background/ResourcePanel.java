package editor.background;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.lfj.common.view.seekbar.CustomSeekBar;
import com.lfj.common.view.seekbar.SeekBar;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.editor.fit.FitView;

import app.res.R;
import app.res.ResourceIds2;
import fragment.PhotoEditorFragment;

/**
 * The blurred-background panel of the background tool. It drives the blur seek bar of the
 * editor's screen (R.id.background_seek_bar: 0 sharp, each step blurs more), offers to pick
 * another picture for the background, and remembers which picture the blur uses
 * ({@link #getImagePath()}: the picked one, else the one on the canvas).
 */
public class ResourcePanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private final PhotoEditorActivity activity;
    private final PhotoEditorFragment editor;
    private final FitView fitView;
    private final BackgroundGroupPanel groupPanel;
    private final View rootView;
    private String imagePath;
    private boolean enabled = true;

    public ResourcePanel(PhotoEditorActivity activity, PhotoEditorFragment editor, FitView fitView, BackgroundGroupPanel groupPanel) {
        this.activity = activity;
        this.editor = editor;
        this.fitView = fitView;
        this.groupPanel = groupPanel;
        rootView = LayoutInflater.from(activity).inflate(R.layout.panel_background_blur, null);
        // Touches stay in the panel.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootView.findViewById(R.id.blur_close).setOnClickListener(this);
        rootView.findViewById(R.id.blur_pick).setOnClickListener(this);
    }

    private CustomSeekBar seekBar() {
        View content = editor.getContentView();
        return content == null ? null : (CustomSeekBar) content.findViewById(ResourceIds2.background_seek_bar);
    }

    /** Shows the panel and the blur seek bar at the canvas's blur level. */
    public void show(PanelHost host) {
        if (imagePath == null) {
            imagePath = fitView.getBgPath();
        }
        CustomSeekBar seekBar = seekBar();
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
            seekBar.setProgress(fitView.getBlurLevel());
            seekBar.setVisibility(View.VISIBLE);
            seekBar.setEnabled(enabled);
        }
        host.showPanel(rootView);
    }

    /** The picture the blur uses: the one last picked, else the canvas's background picture. */
    public String getImagePath() {
        return imagePath != null ? imagePath : fitView.getBgPath();
    }

    /** A picture was picked for the background: the blur uses it from now on. */
    public void applyPath(String path) {
        imagePath = path;
        groupPanel.selectImage(path);
    }

    /** Forgets the picked picture. */
    public void clearSelection() {
        imagePath = null;
    }

    /** Turns the blur seek bar on or off (off while a picture loads). */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        CustomSeekBar seekBar = seekBar();
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.blur_close) {
            // Closes this panel and its slider.
            editor.closeMenus();
        } else if (id == R.id.blur_pick) {
            // The picker's result (request 52) comes back through the editor, which calls
            // applyPath.
            editor.closeMenus();
            PhotoSelectActivity.open(editor, 52, new PhotoSelectCallback(),
                    new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && enabled) {
            fitView.setBlurLevel(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar instanceof CustomSeekBar) {
            ((CustomSeekBar) seekBar).setTouching(true);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar instanceof CustomSeekBar) {
            ((CustomSeekBar) seekBar).setTouching(false);
        }
    }
}
