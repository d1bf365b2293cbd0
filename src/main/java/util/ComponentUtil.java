package util;

/** Compares an Intent component's class name with a class. */
public final class ComponentUtil {

    private ComponentUtil() {
    }

    /** True when {@code className} names exactly {@code type}. */
    public static boolean isSameClass(String className, Class<?> type) {
        return className != null && type != null && className.equals(type.getName());
    }
}
