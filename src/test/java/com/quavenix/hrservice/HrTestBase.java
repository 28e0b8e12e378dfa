package com.quavenix.hrservice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quavenix.hrservice.account.LoginActivity;
import com.quavenix.hrservice.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import hrserver.HrServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the HR server stand-in on 127.0.0.1 for each test and points the app at it through its
 * settings (system properties hrservice.url_root / hrservice.url_upgrade, read once per JVM).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HrTestBase {
    protected static final String ZHANGSAN = "zhangsan";
    protected static final String ZHANGSAN_PSW = "abc12345";
    protected static final String ZHANGSAN_PRIVACY = "135790";
    protected static final String LISI = "lisi";
    protected static final String LISI_PSW = "lisi1234";

    protected HrServer server;

    @Before
    public void startServer() throws IOException {
        // a fresh server each test on the one port the app was pointed at
        System.setProperty("http.keepAlive", "false");
        if (System.getProperty("hrservice.url_root") == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            System.setProperty("hrservice.url_root", "http://127.0.0.1:" + port);
            System.setProperty("hrservice.url_upgrade", "http://127.0.0.1:" + port + "/update");
        }
        int port = Integer.parseInt(System.getProperty("hrservice.url_root").replaceAll(".*:", ""));
        server = HrServer.start(port, new File("stubs/hrserver/data.json"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: the app's requests answer on other threads. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start a screen of the app (not a system one) and returns its intent. */
    protected static Intent waitForStarted(final Activity activity) {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null) {
                        started[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        return started[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the layout's pull-to-refresh as a pull would and waits for its spinner to stop. */
    protected static void pullToRefresh(final SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !swipe.isRefreshing();
            }
        });
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an item of the functions grid, which ignores a tap within 500 ms of the last one. */
    protected static void tapFunction(MainActivity main, int position) throws InterruptedException {
        Thread.sleep(510);
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a MaterialDialog showing this title or content. */
    protected static MaterialDialog waitForDialog(final String text) {
        final MaterialDialog[] found = new MaterialDialog[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                if (latest instanceof MaterialDialog && latest.isShowing()
                        && (text.equals(((MaterialDialog) latest).getTitleView().getText().toString())
                        || text.equals(((MaterialDialog) latest).getContentView().getText().toString()))) {
                    found[0] = (MaterialDialog) latest;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Logs in on the login screen as the app does, and returns the screen it opened. */
    protected static Intent logIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // takes the screen's permission request off the queue, so later checks see only the app's screens
        shadowOf(login).getNextStartedActivity();
        type(login, R.id.login_account_edt, account);
        type(login, R.id.login_password_edt, password);
        click(login, R.id.login_btn);
        return waitForStarted(login);
    }

    /** Logs in as zhangsan (privacy password set) and starts the main screen. */
    protected static MainActivity logInToMain() {
        Intent next = logIn(ZHANGSAN, ZHANGSAN_PSW);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}
