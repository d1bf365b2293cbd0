package com.prisario.appwall.display;

import android.content.Context;

/**
 * Stand-in for the gift wall's screen (cross-promotion ad service): there is no wall to open,
 * so start does nothing.
 */
public final class GiftActivity {

    private GiftActivity() {
    }

    public static void start(Context context, int page) {
    }
}
