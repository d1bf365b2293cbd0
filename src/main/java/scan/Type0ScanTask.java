package scan;

import android.content.Context;
import android.graphics.Bitmap;

import com.prisario.gallery.entity.ImageEntity;

/**
 * The smart scan over all media: finds sets of similar photos (videos are left out).
 */
public class Type0ScanTask extends ScanTask {

    @Override
    protected boolean accepts(Context context, ImageEntity item) {
        return item.isImage();
    }

    @Override
    protected Bitmap loadPicture(Context context, ImageEntity item) {
        return decodeSmall(item.getPath());
    }
}
