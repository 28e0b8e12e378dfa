/*
 * Checks how MyRequestManager turns each kind of reply into a listener callback, a dialog or a
 * toast. Most cases use a second local HttpServer, started before each test on a free loopback
 * port. request() stores a canned reply in body, the handler writes it back for any path, and a
 * Recorder captures onSuccess or onFailed. Cases that need real login and session checks go
 * through the shared server field instead. Each assertion follows a waitFor on a recorded code, a
 * dialog, a started intent or the answered counter.
 */
package com.quavenix.hrservice.net;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.account.LoginActivity;
import com.quavenix.hrservice.account.UserConfig;
import com.quavenix.hrservice.mine.AboutActivity;
import com.quavenix.hrservice.mine.PersonalDataActivity;
import com.quavenix.hrservice.utils.Tools;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MyRequestManagerTest extends HrTestBase {
    /**
     * Created in startFixedServer and stopped in stopFixedServer, so each test gets its own server
     * and port.
     */
    private HttpServer fixed;
    /**
     * Written on the test thread and read on the HttpServer dispatch thread, hence volatile. It
     * must be set before each request is sent, because the handler reads it when the request
     * arrives and a null value would throw there.
     */
    private volatile String body;
    /**
     * Counts replies fully written. The first test waits on it because its recorder is expected
     * never to be called.
     */
    private final AtomicInteger answered = new AtomicInteger();

    @Before
    public void startFixedServer() throws IOException {
        // answers every request with the body the test sets
        fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so request() can use any path, such as /x.
        fixed.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // The length sent is the UTF-8 byte count, not the character count; the two differ
                // for non-ASCII replies.
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
                // Incremented only after the body stream is closed, so a count of 1 means the
                // whole reply was already sent.
                answered.incrementAndGet();
            }
        });
        fixed.start();
    }

    @After
    public void stopFixedServer() {
        // A delay of 0 stops at once, without waiting for open exchanges to finish.
        fixed.stop(0);
    }

    @Test
    public void newVersionDialogShowsOnceWithoutListenerAndUpdateOpensPackageUrl() {
        logIn(ZHANGSAN, ZHANGSAN_PSW);
        // Replies now announce version 2 with force false, which is why the dialog's negative
        // button is expected to stay visible.
        server.setAnnouncedVersion(2, false);
        PersonalDataActivity screen = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        MaterialDialog dialog = waitForDialog("新版本2上线啦~是否前往下载？");
        assertEquals(View.VISIBLE, dialog.getActionButton(DialogAction.NEGATIVE).getVisibility());
        // The name view is still empty while the new-version dialog is up.
        assertEquals("", ((TextView) screen.findViewById(R.id.personaldata_name_tv)).getText().toString());

        // The shown-dialog count is taken before the second reply, so a repeat dialog would raise
        // it by one.
        int shown = ShadowDialog.getShownDialogs().size();
        Recorder again = request(envelope("200", 2, "\"x\""), screen);
        // Waits on the server's counter rather than the recorder, which should stay silent. settle
        // then leaves time for a late callback or dialog to surface before the two checks.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answered.get() == 1;
            }
        });
        settle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertNull(again.code);

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // waitForView skips any non-VIEW intents started meanwhile. The expected URL uses the HR
        // server's address, not the fixed server's.
        assertEquals(server.url() + "/download/hrservice.apk", waitForView().getDataString());
    }

    @Test
    public void rejectedSessionWarnsAndLogsInAgain() {
        logIn(ZHANGSAN, ZHANGSAN_PSW);
        // The server never issued this token, so the next request is refused as an expired session
        // and the token warning appears.
        UserConfig.setToken("x");
        PersonalDataActivity screen = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        MaterialDialog dialog = waitForDialog(screen.getString(R.string.exception_token));
        assertEquals(screen.getString(R.string.warnning), dialog.getTitleView().getText().toString());
        // Confirming the warning must both open LoginActivity and clear the logged-in state.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted(screen).getComponent().getClassName());
        assertFalse(UserConfig.is_login());
    }

    @Test
    public void replyCodesGoToListenerDialogOrToast() {
        Activity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // On code 200, onSuccess receives the result field as raw JSON text rather than a parsed
        // value.
        final Recorder ok = request(envelope("200", 1, "{\"a\":1}"), null);
        waitForCall(ok);
        assertEquals("{\"a\":1}", ok.result);

        // An unknown code reaches onFailed with the envelope's own code and msg; envelope() always
        // sets msg to "failed".
        final Recorder general = request(envelope("9999", 1, "\"\""), null);
        waitForCall(general);
        assertEquals("9999", general.code);
        assertEquals("failed", general.msg);

        // With no activity given, 1001 both reaches onFailed and shows the token text as a toast.
        final Recorder token = request(envelope("1001", 1, "\"\""), null);
        waitForCall(token);
        assertEquals("1001", token.code);
        assertEquals(screen.getString(R.string.exception_token), ShadowToast.getTextOfLatestToast());

        // Given an activity, 1002 and 1003 are checked only by their dialogs. Waiting for each
        // dialog also keeps body unchanged until the server has read it.
        request(envelope("1002", 1, "\"\""), screen);
        waitForDialog(screen.getString(R.string.exception_signature));
        request(envelope("1003", 1, "\"\""), screen);
        waitForDialog(screen.getString(R.string.exception_authorize));
        // 1004 behaves like 1001, giving onFailed plus a toast, here with the offline text.
        Recorder offline = request(envelope("1004", 1, "\"\""), null);
        waitForCall(offline);
        assertEquals("1004", offline.code);
        assertEquals(screen.getString(R.string.exception_offline), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replyThatIsNotTheEnvelopeGivesErrorJson() {
        // A body that is not JSON fails parsing and yields ERROR_JSON with the exception_json
        // text.
        Recorder text = request("<html>busy</html>", null);
        waitForCall(text);
        assertEquals(ErrorCode.ERROR_JSON, text.code);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exception_json), text.msg);

        // Valid JSON that lacks the version object is rejected the same way, so that object is
        // required.
        Recorder noVersion = request("{\"code\":\"200\",\"msg\":\"\",\"result\":\"x\"}", null);
        waitForCall(noVersion);
        assertEquals(ErrorCode.ERROR_JSON, noVersion.code);
    }

    @Test
    public void stoppedServerGivesNetworkError() {
        // With the HR server stopped, the connection itself fails, which gives ERROR_NETWORK
        // instead of any reply code.
        server.stop();
        Recorder recorder = new Recorder(null);
        MyRequestManager.getInstance().startRequest("t", RequestEntrance.URL_STAFF_INFO, Tools.getParamsOfMap(null), recorder);
        waitForCall(recorder);
        assertEquals(ErrorCode.ERROR_NETWORK, recorder.code);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exception_network), recorder.msg);
    }

    /**
     * result is inserted unquoted, so callers pass JSON text. For code 9999, version 1 and a
     * result of "x" in quotes, it gives
     * {"code":"9999","msg":"failed","version":{"version":1,"force":false},"result":"x"}.
     */
    private static String envelope(String code, int version, String result) {
        return "{\"code\":\"" + code + "\",\"msg\":\"failed\",\"version\":{\"version\":" + version
                + ",\"force\":false},\"result\":" + result + "}";
    }

    /**
     * Sends one request to the fixed server and returns at once. The caller must then wait on the
     * recorder, a dialog or the counter.
     */
    private Recorder request(String reply, Activity activity) {
        body = reply;
        Recorder recorder = new Recorder(activity);
        MyRequestManager.getInstance().startRequest("t", "http://127.0.0.1:" + fixed.getAddress().getPort() + "/x",
                Tools.getParamsOfMap(null), recorder);
        return recorder;
    }

    /**
     * Relies on Recorder setting code last, after msg or result. A non-null code read through the
     * volatile field therefore means those fields are visible too.
     */
    private static void waitForCall(final Recorder recorder) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.code != null;
            }
        });
    }

    /** Gives a reply that reached the server time to be delivered on the main looper. */
    private static void settle() {
        // The deadline is fixed once, outside the callable, so every poll compares against the
        // same end time.
        final long end = System.currentTimeMillis() + 500;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    private static Intent waitForView() {
        // A one-element array, so the anonymous Callable can hand its result out through an
        // effectively final local.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                // Drains every started activity on each poll. Non-VIEW intents are dropped for
                // good, and when several VIEW intents are found, the last one is kept.
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (Intent.ACTION_VIEW.equals(next.getAction())) {
                        started[0] = next;
                    }
                }
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * Captures the outcome of one request. code doubles as the done flag and is "200" after
     * onSuccess.
     */
    private static class Recorder extends MyResponseListener {
        /**
         * Volatile because callbacks and the waiting test may run on different threads. msg and
         * result need no volatile, since they are written before code.
         */
        volatile String code;
        String msg;
        String result;

        Recorder(Activity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(String result) {
            this.result = result;
            // Set after result, so waitForCall cannot see the code before the result.
            code = "200";
        }

        @Override
        public void onFailed(String code, String msg) {
            this.msg = msg;
            // Set after msg for the same reason.
            this.code = code;
        }
    }
}
