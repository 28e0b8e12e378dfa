/*
 * Handles two push actions. On arrival it stores the notification id under the message's msgid in
 * a static map, asks the work news fragment, if one exists, to refresh, and shows a dialog on the
 * front activity for emergency messages. On opening it restarts MainActivity with the message's
 * path as the "pushNext" extra. removeByMsgId later takes an entry back out of the map.
 */
package com.quavenix.hrservice.jgts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.socks.library.KLog;
import com.quavenix.hrservice.app.App;
import com.quavenix.hrservice.app.BaseActivity;
import com.quavenix.hrservice.main.MainActivity;
import com.quavenix.hrservice.work_news.WorkNewsFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push notifications. The extra of each is a JSON text {"msgid", "path", "level"};
 * level "2" is an emergency message.
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * msgid -> notification id, so a message read in the app can clear its notification.
     */
    private static Map<String, Integer> notificationIds = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        KLog.d(intent.getAction());

        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String contents = bundle.getString(JPushInterface.EXTRA_ALERT);
            try {
                JSONObject extra = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                String msgid = extra.optString("msgid");
                String path = extra.optString("path");
                String level = extra.optString("level");

                // put replaces any id stored earlier for the same msgid, so the map holds the
                // latest notification per message.
                notificationIds.put(msgid, notificationId);

                // 刷新工作消息列表
                WorkNewsFragment newsFragment = App.getApp().getNewsFragment();
                if (newsFragment != null) {
                    newsFragment.refresh();
                }

                // 应用在前台时，紧急消息直接弹框
                if (BaseActivity.topside && "2".equals(level)) {
                    BaseActivity.getActivity().showMessageDialog(msgid, path, contents, notificationId);
                }
            } catch (JSONException e) {
                KLog.e(e);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // If the extra is not valid JSON, path keeps this initial value and MainActivity still
            // opens.
            String path = "";
            try {
                path = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA)).optString("path");
            } catch (JSONException e) {
                KLog.e(e);
            }
            // MainActivity 根据 pushNext 打开对应页面
            Intent i = new Intent(context, MainActivity.class);
            i.putExtra("pushNext", path);
            // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP
            // finishes any activities above an existing MainActivity in the task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        }
    }

    /**
     * Clears the notification of a message and forgets it; unknown ids are ignored.
     */
    public static void removeByMsgId(String msgid) {
        // remove reads and deletes in one step, so a second call for the same msgid finds nothing
        // and does nothing.
        Integer notificationId = notificationIds.remove(msgid);
        if (notificationId != null) {
            JPushInterface.clearNotificationById(App.getApp(), notificationId);
        }
    }
}
