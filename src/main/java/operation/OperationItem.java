package operation;

import android.content.Context;

import com.prisario.file.entity.OperationParam;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import storage.PathUtil;

/**
 * One file of a MediaOperation: it holds the media item (getData) and does its own file work on
 * java.io.File. The source is the item's path; the target is the item's target path, which the
 * operation's callback sets in onItemStart just before the item runs.
 */
public abstract class OperationItem {
    private final Object data;
    private final int type;

    protected OperationItem(Object data, int type) {
        this.data = data;
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    /** The OperationParam type this item stands for when the operation gives none. */
    public int getOperationType() {
        return type;
    }

    /**
     * Does the file work; true when it succeeded. param is the operation's param (may be null).
     */
    public abstract boolean execute(Context context, OperationParam param);

    public String getSourcePath() {
        return data instanceof ImageEntity ? ((ImageEntity) data).getPath() : (data instanceof String ? (String) data : null);
    }

    public String getTargetPath() {
        return data instanceof ImageEntity ? ((ImageEntity) data).getTargetPath() : null;
    }

    /** True when the source file is there and can be read; an unreadable source is skipped. */
    public boolean isSourceReadable() {
        String path = getSourcePath();
        if (path == null) {
            return false;
        }
        try {
            File file = new File(path);
            return file.exists() && file.canRead();
        } catch (Exception e) {
            return false;
        }
    }

    /** True when the source file, and the target folder if there is one, can be written. */
    public boolean isWritable() {
        String source = getSourcePath();
        if (source != null) {
            File parent = new File(source).getParentFile();
            if (parent != null && parent.exists() && !parent.canWrite()) {
                return false;
            }
        }
        String target = getTargetPath();
        if (target != null) {
            File dir = new File(target).getParentFile();
            while (dir != null && !dir.exists()) {
                dir = dir.getParentFile();
            }
            return dir == null || dir.canWrite();
        }
        return true;
    }

    /**
     * Moves, or with copy copies, the source file to the target path; false when the item has no
     * target path. A copy whose target is the source goes to the next free numbered name there.
     */
    protected boolean transfer(boolean copy) {
        String source = getSourcePath();
        String target = getTargetPath();
        if (source == null || target == null) {
            return false;
        }
        if (copy && source.equals(target)) {
            target = PathUtil.getFreePath(target);
            ((ImageEntity) data).setTargetPath(target);
        }
        File from = new File(source);
        File to = new File(target);
        return copy ? copyFile(from, to) : moveFile(from, to);
    }

    /** Copies source to target, creating the target folder, and keeps the modification time. */
    protected static boolean copyFile(File source, File target) {
        if (!source.isFile()) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            target.delete();
            return false;
        }
        target.setLastModified(source.lastModified());
        return true;
    }

    /** Moves source to target: a rename when both are on one volume, else copy and delete. */
    protected static boolean moveFile(File source, File target) {
        if (!source.exists()) {
            return false;
        }
        if (source.getAbsolutePath().equals(target.getAbsolutePath())) {
            return true;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        if (target.exists()) {
            return false;
        }
        if (source.renameTo(target)) {
            return true;
        }
        if (copyFile(source, target)) {
            if (source.delete()) {
                return true;
            }
            target.delete();
        }
        return false;
    }
}
