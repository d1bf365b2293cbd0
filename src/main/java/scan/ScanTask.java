package scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A scan over a media list that finds sets of similar items. Each item the task accepts gets a
 * 64-bit difference hash of a small grey copy of its picture; items whose hashes differ in at
 * most MAX_DISTANCE bits (or files of equal size and hash) form one group. The listener hears the
 * progress (items looked at, of the total), the number of similar items found so far, and the
 * groups of two or more (an empty list when there are none). stop() ends the scan early.
 */
public abstract class ScanTask {

    /** Told how a scan goes; called on the scanning thread. */
    public interface ScanListener {
        void onProgressUpdate(int count, int total);

        void onCountUpdate(int count);

        void onScanFinished(Object result);
    }

    public static final int MAX_DISTANCE = 5;

    private volatile boolean stopped;

    /** Whether the item takes part in this scan. */
    protected abstract boolean accepts(Context context, ImageEntity item);

    /** The picture the hash is made from, about 64 px wide; null to skip the item. */
    protected abstract Bitmap loadPicture(Context context, ImageEntity item);

    public void stop() {
        stopped = true;
    }

    /** Runs the scan on the calling thread. */
    public void scan(Context context, List data, ScanListener listener) {
        stopped = false;
        ScanManager.getInstance().setScanning(true);
        try {
            List<ImageEntity> items = new ArrayList<>();
            if (data != null) {
                for (Object o : data) {
                    if (o instanceof ImageEntity && new File(((ImageEntity) o).getPath()).isFile()) {
                        items.add((ImageEntity) o);
                    }
                }
            }
            int total = items.size();
            List<long[]> keys = new ArrayList<>();
            List<ImageGroupEntity> groups = new ArrayList<>();
            List<Integer> groupOf = new ArrayList<>();
            int similar = 0;
            for (int i = 0; i < total && !stopped; i++) {
                ImageEntity item = items.get(i);
                long hash = -1;
                if (accepts(context, item)) {
                    Bitmap picture = loadPicture(context, item);
                    if (picture != null) {
                        hash = differenceHash(picture);
                        picture.recycle();
                    }
                }
                if (hash != -1) {
                    long size = new File(item.getPath()).length();
                    int match = -1;
                    for (int k = 0; k < keys.size(); k++) {
                        long[] key = keys.get(k);
                        if (Long.bitCount(key[0] ^ hash) <= MAX_DISTANCE || (key[1] == size && key[0] == hash)) {
                            match = k;
                            break;
                        }
                    }
                    if (match < 0) {
                        keys.add(new long[]{hash, size});
                        ImageGroupEntity group = new ImageGroupEntity();
                        group.getImages().add(item);
                        groups.add(group);
                        groupOf.add(groups.size() - 1);
                    } else {
                        ImageGroupEntity group = groups.get(groupOf.get(match));
                        group.getImages().add(item);
                        similar += group.getImages().size() == 2 ? 2 : 1;
                        listener.onCountUpdate(similar);
                    }
                }
                listener.onProgressUpdate(i + 1, total);
            }
            if (total == 0) {
                listener.onProgressUpdate(0, 0);
            }
            List<ImageGroupEntity> result = new ArrayList<>();
            for (ImageGroupEntity group : groups) {
                if (group.getImages().size() > 1) {
                    result.add(group);
                }
            }
            if (!stopped) {
                listener.onScanFinished(result);
            }
        } finally {
            ScanManager.getInstance().setScanning(false);
        }
    }

    /** Decodes an image file at about 64 px wide. */
    protected static Bitmap decodeSmall(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= 64 && bounds.outHeight / (sample * 2) >= 64) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 64-bit difference hash: the picture scaled to 9x8 grey values, one bit per pair of
     * neighbours in a row (set when the left one is brighter).
     */
    public static long differenceHash(Bitmap picture) {
        Bitmap small = Bitmap.createScaledBitmap(picture, 9, 8, true);
        long hash = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                hash <<= 1;
                if (grey(small.getPixel(x, y)) > grey(small.getPixel(x + 1, y))) {
                    hash |= 1;
                }
            }
        }
        if (small != picture) {
            small.recycle();
        }
        return hash == -1 ? -2 : hash;
    }

    private static int grey(int color) {
        return (((color >> 16) & 0xff) * 299 + ((color >> 8) & 0xff) * 587 + (color & 0xff) * 114) / 1000;
    }
}
