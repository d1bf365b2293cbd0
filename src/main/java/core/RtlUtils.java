package core;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/** Tells whether the current language is written right to left. */
public final class RtlUtils {

    private RtlUtils() {
    }

    /** True when the default locale's layout direction is right to left (Arabic, Hebrew, ...). */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
