package giftutil;

import com.prisario.appwall.GiftEntity;

/**
 * Stand-in for the gift wall's badge flags (cross-promotion ad service): no gift carries a
 * "new" or "hot" badge.
 */
public final class GiftFlags {

    private GiftFlags() {
    }

    /** {new badge, hot badge}: both off. */
    public static boolean[] getBadgeFlags(GiftEntity gift) {
        return new boolean[]{false, false};
    }
}
