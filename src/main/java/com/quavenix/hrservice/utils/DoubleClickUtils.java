/*
 * Static click throttle: only accepted clicks update the timestamp, so a burst of taps is timed
 * from its first accepted tap.
 */
package com.quavenix.hrservice.utils;

public class DoubleClickUtils {
    private static long lastClickTime;

    /**
     * 距上一次有效点击不到 500 毫秒时返回 true
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
