package launcher;

import android.content.Context;

import com.prisario.appwall.GiftEntity;

/**
 * Stand-in for the gift wall's launcher (cross-promotion ad service): opening a promoted app
 * does nothing here.
 */
public final class GiftLauncher {

    private GiftLauncher() {
    }

    public static void open(Context context, GiftEntity gift, Object options) {
    }
}
