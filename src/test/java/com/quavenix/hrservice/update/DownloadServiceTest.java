/*
 * Runs the update path end to end. The server offers version 2, and the About screen's check shows
 * an offer. Accepting starts DownloadService with the package URL. A finished download then shows
 * an install dialog whose confirm opens the file as an APK.
 */
package com.quavenix.hrservice.update;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.mine.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadServiceTest extends HrTestBase {
    @Test
    public void aboutOffersNewVersionDownloadsItAndOffersInstall() {
        logIn(ZHANGSAN, ZHANGSAN_PSW);
        server.setLatestVersion(2);
        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(about, R.id.about_check_update);
        final MaterialDialog offer = waitForDialog(about.getString(R.string.newUpdateAvailable));
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals(server.url() + "/download/hrservice.apk", service.getStringExtra("url"));

        // Robolectric only records services that are started, so the service is created and given
        // its start command here by hand, with flags 0 and startId 1.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        MaterialDialog install = waitForDialog(about.getString(R.string.update));
        assertEquals(about.getString(R.string.download_success), install.getContentView().getText().toString());
        install.getActionButton(DialogAction.POSITIVE).performClick();
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        // The path in the install intent must point to a non-empty file, so the service really
        // wrote the package there.
        assertTrue(new File(view.getData().getPath()).length() > 0);
    }

}
