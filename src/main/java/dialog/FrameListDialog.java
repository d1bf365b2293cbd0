package dialog;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.entity.FrameBean;

import java.util.List;

import app.res.R;
import event.FrameSelectedEvent;
import helper.FrameHelper;

/**
 * Every frame of one type in a grid, the selected one outlined. Tapping a frame that is ready
 * chooses it (a {@link FrameSelectedEvent} the frame screens apply) and closes the list; tapping
 * one not downloaded downloads it, and it is chosen once it arrived and was unpacked, unless
 * another frame was tapped meanwhile.
 */
public class FrameListDialog extends MaterialListDialog<FrameBean.Frame> {
    private final Drawable selectedForeground;
    private FrameBean.Frame selectedFrame;

    public FrameListDialog(AppCompatActivity activity) {
        super(activity, R.layout.dialog_frame_list, R.id.frame_list_title, R.id.frame_list_close, R.id.frame_list_grid,
                R.layout.l2, R.id.S7, R.id.n4, R.string.a9);
        selectedForeground = ContextCompat.getDrawable(activity, R.drawable.z4);
    }

    /** Shows the frames of {@code type}, {@code selected} outlined (null: none). */
    public void showFrames(FrameBean.Frame selected, FrameBean.Type type, List frames) {
        this.selectedFrame = selected;
        showItems(type, frames);
    }

    @Override
    protected boolean isLocal(FrameBean.Frame frame) {
        return FrameHelper.isLocal(frame);
    }

    @Override
    protected void onBind(View itemView, FrameBean.Frame frame) {
        if (itemView instanceof FrameLayout) {
            ((FrameLayout) itemView).setForeground(frame.equals(selectedFrame) ? selectedForeground : null);
        }
    }

    @Override
    protected Object choose(FrameBean.Frame frame) {
        selectedFrame = frame;
        return new FrameSelectedEvent(frame);
    }
}
