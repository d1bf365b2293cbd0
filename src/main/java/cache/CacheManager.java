package cache;

/**
 * Whether a video play session is open, so the app can refresh it on return to the front.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    private CacheManager() {
    }

    /** True while the shared play session holds items or a player. */
    public boolean isReady() {
        return ImageCache.getInstance().isBusy();
    }
}
