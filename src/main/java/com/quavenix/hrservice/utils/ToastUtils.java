/*
 * Shows short toasts from anywhere using one stored application context; init must run before any
 * showShort call, since the context field starts null.
 */
package com.quavenix.hrservice.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Context context;

    /**
     * 在 Application 中调用一次，之后各处直接弹出提示
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void showShort(int res) {
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
