/*
 * Drives the push receiver by broadcasting JPush intents built in push, and checks what the app
 * does with them. An opened notification starts MainActivity with its path as pushNext, which
 * MainActivity turns into the matching screen. A received level-2 message shows an emergency
 * dialog and refreshes the work news; confirming opens the meeting page, cancels the notification
 * with the same id and marks the message read on the server. The third test clears
 * WorkNewsFragment's static fragment first, so the dialog path must work with no news fragment
 * built.
 */
package com.quavenix.hrservice.jgts;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.app.WebActivity;
import com.quavenix.hrservice.fun.vacation.VacationActivity;
import com.quavenix.hrservice.main.MainActivity;
import com.quavenix.hrservice.net.RequestEntrance;
import com.quavenix.hrservice.work_news.WorkNewsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MyReceiverTest extends HrTestBase {
    @Test
    public void openedNotificationStartsMainWithItsPath() {
        logIn(ZHANGSAN, ZHANGSAN_PSW);
        Application app = RuntimeEnvironment.getApplication();
        // Notification id 0 and an empty alert are enough for the opened action; the JSON extra's
        // path field picks the target.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, 0, "", "{\"msgid\":\"m1004\",\"path\":\"vacation\",\"level\":\"1\"}");
        Intent next = shadowOf(app).getNextStartedActivity();
        // Skips started intents that carry no component until the explicit launch of MainActivity
        // appears.
        while (next.getComponent() == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("vacation", next.getStringExtra("pushNext"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Building MainActivity from that intent makes it start VacationActivity from the pushNext
        // extra.
        assertEquals(VacationActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
    }

    @Test
    public void emergencyMessageInFrontShowsDialogRefreshesNewsAndClearsItsNotification() {
        MainActivity main = logInToMain();
        click(main, R.id.main_worknews);
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.mSwipeRefreshLayout);
        // Sets the news list refreshing so the wait below can see the push end the refresh.
        refresh.setRefreshing(true);
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts notification 7 first so its removal can be seen after confirm; the push below
        // carries the same id.
        manager.notify(7, new Notification());

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 7, "今天下午三点在三楼会议室召开全员紧急会议。",
                "{\"msgid\":\"m1007\",\"path\":\"meetingroom\",\"level\":\"2\"}");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.emergency), dialog.getTitleView().getText().toString());
        assertEquals("今天下午三点在三楼会议室召开全员紧急会议。", dialog.getContentView().getText().toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !refresh.isRefreshing();
            }
        });

        // The notification is still posted while the dialog is open; it is gone only after the
        // positive action.
        assertNotNull(shadowOf(manager).getNotification(7));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent web = waitForStarted(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The meetingroom path maps to the meeting url, passed as the url extra.
        assertEquals(RequestEntrance.URL_MEETING, web.getStringExtra("url"));
        assertNull(shadowOf(manager).getNotification(7));
        // The read mark reaches the server after the click, so it is polled.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.isMessageRead("m1007");
            }
        });
    }

    @Test
    public void emergencyMessageOpensItsPageBeforeTheNewsTabWasEverOpened() {
        // Posts notification 8 below so its removal shows the cancel also works without the news
        // fragment.
        MainActivity main = logInToMain();
        // as in a new process: the work-news fragment was never built
        ReflectionHelpers.setStaticField(WorkNewsFragment.class, "fragment", null);
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(8, new Notification());
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 8, "今天下午三点在三楼会议室召开全员紧急会议。",
                "{\"msgid\":\"m1007\",\"path\":\"meetingroom\",\"level\":\"2\"}");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(WebActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        assertNull(shadowOf(manager).getNotification(8));
    }

    /**
     * Sends the broadcast to this app's package only, then idles the main looper so the receiver
     * has run and any dialog it shows exists when push returns.
     */
    private static void push(String action, int id, String alert, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action);
        intent.setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id);
        intent.putExtra(JPushInterface.EXTRA_ALERT, alert);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app.sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
