package loader;

import android.content.Context;
import android.widget.ImageView;

import com.prisario.gallery.entity.ImageEntity;

import image.ImageLoader;

/**
 * Loads media thumbnails for the vault and trash grids (through ImageLoader); an instance is
 * handed to the privacy module so its screens load thumbnails the same way.
 */
public class ThumbnailLoader {

    public static void load(Context context, ImageEntity entity, ImageView view) {
        ImageLoader.loadImage(context, entity, view);
    }

    public static void clear(Context context, ImageView view) {
        ImageLoader.clear(context, view);
    }

    public void loadThumbnail(Context context, ImageEntity entity, ImageView view) {
        load(context, entity, view);
    }
}
