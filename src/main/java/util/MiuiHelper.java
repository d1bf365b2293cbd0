package util;

import android.os.Build;

import java.lang.reflect.Method;

/** Detects devices running the MIUI system interface, which opens some system screens differently. */
public final class MiuiHelper {

    private static Boolean miui;

    private MiuiHelper() {
    }

    /** True when the ROM reports a MIUI version name, or the maker is Xiaomi. */
    public static synchronized boolean isMiui() {
        if (miui == null) {
            String version = systemProperty("ro.miui.ui.version.name");
            miui = (version != null && !version.isEmpty())
                    || "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
        }
        return miui;
    }

    private static String systemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
