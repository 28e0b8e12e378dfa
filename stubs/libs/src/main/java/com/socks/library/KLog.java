// Stand-in for KLog (com.socks.library), written for this project from its callers (not the maker's code).
package com.socks.library;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logging through android.util.Log, tagged with the calling class, method and line.
 */
public final class KLog {
    private static boolean enabled = true;

    private KLog() {
    }

    public static void init(boolean isShowLog) {
        enabled = isShowLog;
    }

    public static void d(Object msg) {
        print(Log.DEBUG, null, msg);
    }

    public static void e() {
        print(Log.ERROR, null, "execute");
    }

    public static void e(Object msg) {
        print(Log.ERROR, null, msg);
    }

    public static void e(String tag, Object msg) {
        print(Log.ERROR, tag, msg);
    }

    /**
     * Logs a JSON text indented; other text as it is.
     */
    public static void json(String jsonStr) {
        if (!enabled) {
            return;
        }
        String text = String.valueOf(jsonStr);
        try {
            String trimmed = text.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(4);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(4);
            }
        } catch (JSONException e) {
            // not JSON: logged as it is
        }
        print(Log.DEBUG, null, text);
    }

    private static void print(int priority, String tag, Object msg) {
        if (!enabled) {
            return;
        }
        // the caller is the first frame after the KLog frames
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        int i = 0;
        while (!stack[i].getClassName().equals(KLog.class.getName())) {
            i++;
        }
        while (stack[i].getClassName().equals(KLog.class.getName())) {
            i++;
        }
        StackTraceElement caller = stack[i];
        String className = caller.getClassName();
        String simpleName = className.substring(className.lastIndexOf('.') + 1);
        String header = "[ (" + caller.getFileName() + ":" + caller.getLineNumber() + ")#" + caller.getMethodName() + " ] ";
        Log.println(priority, TextUtils.isEmpty(tag) ? simpleName : tag, header + String.valueOf(msg));
    }
}
