package app.common;

import java.io.Closeable;

/** Closes cursors and streams without letting a failure on close escape. */
public final class CloseUtils {

    private CloseUtils() {
    }

    /** Closes {@code closeable} if it is not null, ignoring any error. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // Nothing useful can be done about a failed close.
        }
    }
}
