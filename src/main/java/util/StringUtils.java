package util;

/** Null-safe string comparison for the editor panels; see {@link StringUtil}. */
public final class StringUtils {

    private StringUtils() {
    }

    /** True when both are null or both hold the same characters. */
    public static boolean isSame(String a, String b) {
        return StringUtil.isEqual(a, b);
    }
}
