package app.category;

/**
 * The editor settings that the gallery's settings screen shows: the chosen ratio option (see
 * {@link RatioSettings}), read as an index into {@link RatioRepository#RATIO_NAMES}.
 */
public final class CategoryStore {
    private static final CategoryStore INSTANCE = new CategoryStore();

    private CategoryStore() {
    }

    public static CategoryStore getInstance() {
        return INSTANCE;
    }

    public int getRatioIndex() {
        return RatioSettings.getInstance().getSavedRatio();
    }
}
