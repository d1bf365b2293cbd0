package common;

/** Tells whether an Intent component's class is a given class or one of its subclasses. */
public final class ComponentUtils {

    private ComponentUtils() {
    }

    /** True when {@code className} names {@code type} or a class that extends it. */
    public static boolean matches(String className, Class<?> type) {
        if (className == null || type == null) {
            return false;
        }
        if (className.equals(type.getName())) {
            return true;
        }
        try {
            Class<?> target = Class.forName(className, false, type.getClassLoader());
            return type.isAssignableFrom(target);
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
