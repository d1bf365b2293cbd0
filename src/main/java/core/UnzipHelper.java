package core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import executor.ExecutorHolder;

/**
 * Unpacks downloaded material archives (zip files) into their folders. Extraction goes to a
 * temporary folder first and is renamed into place only when it succeeded, so a folder that
 * exists is always complete.
 */
public final class UnzipHelper {

    /** Told when an asynchronous extraction finished successfully. */
    public interface Callback {
        void onComplete();
    }

    private static final int BUFFER = 16 * 1024;

    private UnzipHelper() {
    }

    /** Extracts {@code zipPath} into {@code destDir}, replacing it; true on success. */
    public static synchronized boolean unzip(String zipPath, String destDir) {
        if (zipPath == null || destDir == null) {
            return false;
        }
        File zip = new File(zipPath);
        if (!zip.isFile()) {
            return false;
        }
        File dest = new File(destDir);
        File temp = new File(dest.getParentFile(), dest.getName() + ".unzip");
        deleteRecursively(temp);
        if (!temp.mkdirs() && !temp.isDirectory()) {
            return false;
        }
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)))) {
            String root = temp.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(temp, entry.getName());
                // Entries that would land outside the folder ("../x") are skipped.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    File parent = out.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                        copy(in, os);
                    }
                }
                in.closeEntry();
            }
        } catch (IOException e) {
            deleteRecursively(temp);
            return false;
        }
        deleteRecursively(dest);
        if (!temp.renameTo(dest)) {
            deleteRecursively(temp);
            return false;
        }
        return true;
    }

    /** True when {@code destDir} already holds files, otherwise extracts {@code zipPath} into it. */
    public static boolean ensureUnzipped(String zipPath, String destDir) {
        if (isUnzipped(destDir)) {
            return true;
        }
        return unzip(zipPath, destDir);
    }

    /** True when {@code destDir} is a folder with at least one entry. */
    public static boolean isUnzipped(String destDir) {
        if (destDir == null) {
            return false;
        }
        String[] names = new File(destDir).list();
        return names != null && names.length > 0;
    }

    /** Extracts on a background thread; {@code callback} hears only of a success. */
    public static void unzipAsync(String zipPath, String destDir, Callback callback) {
        ExecutorHolder.getExecutor().execute(() -> {
            if (unzip(zipPath, destDir) && callback != null) {
                callback.onComplete();
            }
        });
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
