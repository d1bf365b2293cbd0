package com.prisario.photoeditor.view.stitch;

import android.graphics.RectF;

import com.prisario.photoeditor.entity.StitchPhoto;

import java.util.List;

/**
 * Places stitch photos one after another. Orientation 1 stacks them top to bottom at a fixed
 * width, orientation 0 puts them side by side at a fixed height; {@code border} pixels of the
 * border colour surround every photo (outer edge and the gap between two photos).
 */
final class StitchLayout {

    private StitchLayout() {
    }

    /**
     * Sets each photo's bounds for a view {@code crossSize} wide (vertical) or high (horizontal)
     * and returns the length of the whole stitch along the other axis.
     */
    static float layout(List<StitchPhoto> photos, int orientation, float crossSize, float border) {
        float inner = Math.max(1f, crossSize - 2 * border);
        float position = border;
        for (StitchPhoto photo : photos) {
            float ratio = photo.getAspectRatio();
            RectF bounds = photo.getBounds();
            if (orientation == 1) {
                float height = inner / ratio;
                bounds.set(border, position, border + inner, position + height);
                position += height + border;
            } else {
                float width = inner * ratio;
                bounds.set(position, border, position + width, border + inner);
                position += width + border;
            }
        }
        return photos.isEmpty() ? 0 : position;
    }
}
