package solnoro.ui;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import java.util.List;

import res.R;

/**
 * The detail panel of a downloaded background group in the square editor: its title and a strip
 * of its pictures (local paths). Tapping one makes it the shared background, sharp, and marks the
 * group as selected.
 */
public class GroupDetailPanel extends SquarePickerPanel {
    public GroupDetailPanel(SolnoRoActivity activity, SolnoRoConfigure configure, SolnoRoBackgroundPanel backgroundPanel,
                            int groupIndex, List items, String title) {
        super(activity, configure, backgroundPanel,
                new int[] {R.layout.panel_solnoro_group, R.id.solnoro_group_title, R.id.solnoro_group_close, R.id.solnoro_group_images}, title);
        showGroup(items, groupIndex);
    }

    public void show(Callback callback) {
        open(callback);
    }
}
