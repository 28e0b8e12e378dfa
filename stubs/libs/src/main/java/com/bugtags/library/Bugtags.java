// Stand-in for Bugtags (com.bugtags.library), written for this project from its callers (not the maker's code).
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.MotionEvent;

/**
 * The crash-report service is not part of this build: the calls only log the app's lifecycle.
 */
public final class Bugtags {
    private static final String TAG = "Bugtags";
    private static boolean started;

    private Bugtags() {
    }

    public static void start(String appKey, Application application, int invocationEvent) {
        started = true;
        Log.d(TAG, "start " + application.getPackageName());
    }

    public static void onResume(Activity activity) {
        if (started) {
            Log.v(TAG, "onResume " + activity.getClass().getSimpleName());
        }
    }

    public static void onPause(Activity activity) {
        if (started) {
            Log.v(TAG, "onPause " + activity.getClass().getSimpleName());
        }
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
        // touches are not recorded
    }
}
