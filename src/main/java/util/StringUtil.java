package util;

/** Null-safe string comparisons. */
public final class StringUtil {

    private StringUtil() {
    }

    /** True when both are null or both hold the same characters. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Same as {@link #isEqual(String, String)}. */
    public static boolean equals(String a, String b) {
        return isEqual(a, b);
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
