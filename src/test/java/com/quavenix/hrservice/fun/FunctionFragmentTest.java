/*
 * Checks that function tiles 3 and 4 on the main screen, and the feedback row on the mine tab,
 * each open their web page. Each tap's started intent goes to loadedUrl, which builds the
 * WebActivity it names and reads back the last url its web view loaded. That way each assertion
 * covers the whole hop from tap to loaded page.
 */
package com.quavenix.hrservice.fun;

import android.content.Intent;
import android.webkit.WebView;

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
        // Fails early, before the activity is built, if the tap launched some other screen.
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        // The url is read from the WebView's shadow, so it is whatever the activity passed to
        // loadUrl during setup.
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void meetingApprovalAndHelpOpenTheirPages() throws InterruptedException {
        MainActivity main = logInToMain();
        tapFunction(main, 3);
        assertEquals(RequestEntrance.URL_MEETING, loadedUrl(waitForStarted(main)));
        tapFunction(main, 4);
        assertEquals(RequestEntrance.URL_APPROVE, loadedUrl(waitForStarted(main)));

        // The feedback row is clicked only after switching to the mine tab, so the row clicked is
        // the one that tab shows.
        click(main, R.id.main_mine);
        click(main, R.id.mine_to_feedback);
        assertEquals(RequestEntrance.URL_FEEDBACK, loadedUrl(waitForStarted(main)));
    }
}
