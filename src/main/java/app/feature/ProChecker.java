package app.feature;

/**
 * Whether the user bought the paid version. The app has no purchase flow, so no purchase is
 * ever recorded and the answer is false; features kept for paid users stay hidden.
 */
public class ProChecker {
    private static final ProChecker INSTANCE = new ProChecker();

    public static ProChecker getInstance() {
        return INSTANCE;
    }

    private ProChecker() {
    }

    public boolean isPro() {
        return false;
    }
}
