package recent;

/**
 * Remembers the path of the file the app wrote last (an edited photo, a cut video), so the
 * preview can jump to that item when the media store reports it as new.
 */
public final class RecentPaths {

    private static final RecentPaths INSTANCE = new RecentPaths();

    private volatile String lastPath;

    private RecentPaths() {
    }

    public static RecentPaths getInstance() {
        return INSTANCE;
    }

    /** The path recorded last, or null. */
    public String getLastPath() {
        return lastPath;
    }
}
