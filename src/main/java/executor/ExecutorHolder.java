package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared background thread pools. The common pool runs ordinary work (media loads, file
 * operations); the alternate pool is a separate one so that long loads started on it do not hold up
 * the common queue.
 */
public final class ExecutorHolder {

    private static final int CORES = Math.max(2, Runtime.getRuntime().availableProcessors());

    private static volatile ExecutorService common;
    private static volatile ExecutorService alternate;

    private ExecutorHolder() {
    }

    /** The common background pool. */
    public static ExecutorService getExecutor() {
        if (common == null) {
            synchronized (ExecutorHolder.class) {
                if (common == null) {
                    common = newPool("common", CORES);
                }
            }
        }
        return common;
    }

    /** Same as {@link #getExecutor()}. */
    public static ExecutorService get() {
        return getExecutor();
    }

    /** Same as {@link #getExecutor()}. */
    public static ExecutorService commonExecutor() {
        return getExecutor();
    }

    /** A second pool, separate from the common one. */
    public static ExecutorService alternateExecutor() {
        if (alternate == null) {
            synchronized (ExecutorHolder.class) {
                if (alternate == null) {
                    alternate = newPool("alternate", 2);
                }
            }
        }
        return alternate;
    }

    static ExecutorService newPool(String name, int threads) {
        AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> {
            Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        };
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory);
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
