package adapter;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;

import java.util.List;

import app.adapter.BackgroundGroupAdapter;

/**
 * The strip of background groups of the photo editor's background panel: the built-in entries
 * (shop, colour picker, blurred image) then the downloaded groups. It is BackgroundGroupAdapter,
 * with the listener and method names the background panel uses.
 */
public class GroupListAdapter extends BackgroundGroupAdapter {

    /** What the background panel is asked and told by the strip. */
    public interface GroupSelectListener {
        /** The resources index of the selected entry (negative for the built-in ones). */
        int getSelectedIndex();

        /** The selected background colour, 0 when the background is not a colour. */
        int getSelectedColor();

        /** A group that is not downloaded yet was tapped: its details should open. */
        void onGroupDetailsClick(ResourceBean.GroupBean groupBean);

        void onGroupClick(BgGroup group);
    }

    public GroupListAdapter(AppCompatActivity activity, final GroupSelectListener listener) {
        super(activity, new BackgroundGroupAdapter.GroupSelectListener() {
            @Override
            public int getSelectedResourcesIndex() {
                return listener.getSelectedIndex();
            }

            @Override
            public void onGroupSelect(BgGroup group) {
                listener.onGroupClick(group);
            }

            @Override
            public void onGroupDownload(ResourceBean.GroupBean group) {
                listener.onGroupDetailsClick(group);
            }
        });
    }

    /** Shows the built-in entries followed by these downloaded groups. */
    public void setGroups(List<ResourceBean.GroupBean> groups) {
        updateGroups(groups);
    }

    /** Rows before the first downloaded group. */
    public int getHeaderCount() {
        return getBaseCount();
    }

    /** Redraws the selection marks. */
    public void refreshSelection() {
        refresh();
    }
}
