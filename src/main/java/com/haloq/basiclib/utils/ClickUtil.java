package com.haloq.basiclib.utils;

/**
 * Drops repeated taps: a click within a second of the last accepted one counts as too fast.
 */
public final class ClickUtil {

    private static final long MIN_DELAY_TIME = 1000;
    private static long sLastClickTime;

    private ClickUtil() {
    }

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - sLastClickTime < MIN_DELAY_TIME) {
            return true;
        }
        sLastClickTime = time;
        return false;
    }
}
