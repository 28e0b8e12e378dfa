package com.quavenix.hrservice.fun;

import android.content.Intent;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.GridView;

import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.app.WebActivity;
import com.quavenix.hrservice.main.MainActivity;
import com.quavenix.hrservice.net.RequestEntrance;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FunctionFragmentTest extends HrTestBase {

    /** Starts the WebActivity the intent names and returns the url its web view loaded. */
    private static String loadedUrl(Intent next) {
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static Intent tapFunction(MainActivity main, int position) throws InterruptedException {
        Thread.sleep(510); // the grid ignores a tap within 500 ms of the last one
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        return waitForStarted(main);
    }

    @Test
    public void meetingApprovalAndHelpOpenTheirPages() throws InterruptedException {
        MainActivity main = logInToMain();
        assertEquals(RequestEntrance.URL_MEETING, loadedUrl(tapFunction(main, 3)));
        assertEquals(RequestEntrance.URL_APPROVE, loadedUrl(tapFunction(main, 4)));

        click(main, R.id.main_mine);
        click(main, R.id.mine_to_feedback);
        assertEquals(RequestEntrance.URL_FEEDBACK, loadedUrl(waitForStarted(main)));
    }
}
