package gallery;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The photos picked for a collage, in the order they will be used. The same photo may be picked
 * more than once; the order can be changed by dragging. The listener hears the count after every
 * change.
 */
public class SelectManager {

    /** Told after each change of the picked photos. */
    public interface Listener {
        void onSelectionChanged(int selectedCount);
    }

    private final List<ImageEntity> selected = new ArrayList<>();
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The live list of picked photos, in order. */
    public List<ImageEntity> getSelected() {
        return selected;
    }

    public boolean isSelected(ImageEntity image) {
        return selected.contains(image);
    }

    /** How many times the photo was picked. */
    public int countOf(ImageEntity image) {
        int count = 0;
        for (ImageEntity picked : selected) {
            if (picked.equals(image)) {
                count++;
            }
        }
        return count;
    }

    public void add(ImageEntity image) {
        if (image != null) {
            selected.add(image);
            notifyChanged();
        }
    }

    public void removeAt(int index) {
        if (index >= 0 && index < selected.size()) {
            selected.remove(index);
            notifyChanged();
        }
    }

    /** Moves the photo at from to the place of the one at to. */
    public void swap(int from, int to) {
        if (from < 0 || to < 0 || from >= selected.size() || to >= selected.size() || from == to) {
            return;
        }
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(selected, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(selected, i, i - 1);
            }
        }
    }

    public void clear() {
        selected.clear();
        notifyChanged();
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onSelectionChanged(selected.size());
        }
    }
}
