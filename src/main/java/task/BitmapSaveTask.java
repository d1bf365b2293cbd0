package task;

import android.graphics.Bitmap;
import android.os.Environment;

import com.prisario.photoeditor.manager.IPhotoSaveListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import common.BitmapSupplier;
import manager.SaveFormats;
import media.MediaScanner;

/**
 * Saves an edited picture: takes the bitmap from its supplier (on the UI thread, through
 * {@link TaskManager}), writes it as JPEG or PNG into the output folder under a time-stamped name,
 * has the media store index the new file and tells the listener the saved path.
 */
public class BitmapSaveTask {

    /** Where results go when the caller gives no folder. */
    public static final String DEFAULT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Editor";

    private final BitmapSupplier supplier;
    private final String outputDir;
    private final Bitmap.CompressFormat format;
    private IPhotoSaveListener listener;
    private Bitmap bitmap;

    public BitmapSaveTask(BitmapSupplier supplier, String outputDir, Bitmap.CompressFormat format) {
        this.supplier = supplier;
        this.outputDir = outputDir == null ? DEFAULT_DIR : outputDir;
        this.format = format == null ? SaveFormats.formats[0] : format;
    }

    public void setListener(IPhotoSaveListener listener) {
        this.listener = listener;
    }

    public IPhotoSaveListener getListener() {
        return listener;
    }

    /** UI-thread step: asks the supplier for the picture as it is now. */
    void prepare() {
        bitmap = supplier == null ? null : supplier.get();
    }

    /** Background step: writes the picture; the result's data is the saved path. */
    TaskResult save() {
        if (bitmap == null) {
            return TaskResult.failed();
        }
        File dir = new File(outputDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return TaskResult.failed();
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date())
                + SaveFormats.extensionOf(format);
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, format == Bitmap.CompressFormat.PNG ? 100 : 95, out)) {
                file.delete();
                return TaskResult.failed();
            }
        } catch (Exception e) {
            file.delete();
            return TaskResult.failed();
        }
        String path = file.getAbsolutePath();
        MediaScanner.getInstance().scanFile(path);
        return TaskResult.success(path);
    }

    /** UI-thread step: tells the listener about the saved file. */
    void deliver(TaskResult result) {
        if (listener != null && result.isSuccess()) {
            List<String> paths = new ArrayList<>();
            paths.add((String) result.getData());
            listener.onPhotosSaved(paths);
        }
    }
}
