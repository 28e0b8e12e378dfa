// Stand-in for the push SDK client (cn.jpush.android.api), written for this project from its callers (not the maker's code).
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

/**
 * The push service itself is not part of this build: these calls only keep the state the app
 * sets and log it in debug mode. Notifications arrive as broadcasts with the actions and extras below.
 */
public final class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPushInterface";
    private static boolean debugMode;
    private static boolean stopped;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        log("init " + context.getPackageName());
    }

    public static void stopPush(Context context) {
        stopped = true;
        log("stopPush");
    }

    public static void resumePush(Context context) {
        stopped = false;
        log("resumePush");
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        log("setAlias " + alias + (stopped ? " (push stopped)" : ""));
        callback.gotResult(0, alias, null);
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
