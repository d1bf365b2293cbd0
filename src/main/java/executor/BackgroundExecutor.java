package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * A single background thread for the editor's heavy image work (crop loading, mosaic rendering,
 * stitching), so such jobs run one after the other instead of competing for memory.
 */
public final class BackgroundExecutor implements Executor {

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private final ExecutorService service = ExecutorHolder.newPool("editor", 1);

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    /** Same as {@link #getInstance()}. */
    public static BackgroundExecutor get() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        service.execute(command);
    }
}
