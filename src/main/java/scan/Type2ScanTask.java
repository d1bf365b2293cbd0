package scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.FaceDetector;

import com.prisario.gallery.entity.ImageEntity;

/**
 * The face scan: among photos that show at least one face (found by the platform face
 * detector), finds sets of similar ones.
 */
public class Type2ScanTask extends ScanTask {
    private static final int MAX_FACES = 4;

    @Override
    protected boolean accepts(Context context, ImageEntity item) {
        return item.isImage();
    }

    @Override
    protected Bitmap loadPicture(Context context, ImageEntity item) {
        Bitmap picture = decodeSmall(item.getPath());
        if (picture == null) {
            return null;
        }
        return hasFace(picture) ? picture : null;
    }

    /** Runs the face detector on an even-width RGB_565 copy of the picture. */
    static boolean hasFace(Bitmap picture) {
        int width = picture.getWidth() & ~1;
        int height = picture.getHeight();
        if (width < 2 || height < 2) {
            return false;
        }
        Bitmap rgb = picture.copy(Bitmap.Config.RGB_565, false);
        if (rgb == null) {
            return false;
        }
        if (rgb.getWidth() != width) {
            Bitmap cropped = Bitmap.createBitmap(rgb, 0, 0, width, height);
            rgb.recycle();
            rgb = cropped;
        }
        try {
            FaceDetector detector = new FaceDetector(width, height, MAX_FACES);
            return detector.findFaces(rgb, new FaceDetector.Face[MAX_FACES]) > 0;
        } catch (Exception e) {
            return false;
        } finally {
            rgb.recycle();
        }
    }
}
