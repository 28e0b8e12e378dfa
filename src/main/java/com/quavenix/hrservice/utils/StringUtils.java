/*
 * Small string checks, plus a version-code lookup that forwards to Tools.getAppVersionCode.
 */
package com.quavenix.hrservice.utils;

import android.content.Context;

public class StringUtils {

    /**
     * null、空串或 "null" 都算空
     */
    public static boolean isEmpty2(String s) {
        return s == null || s.length() == 0 || "null".equals(s);
    }

    public static int getAppVersionCode(Context context) {
        return Tools.getAppVersionCode(context);
    }
}
