/*
 * Covers the personal data screen: the profile loaded after login, replacing the avatar with an
 * album picture, and logging out. For the avatar, the album row of the bottom sheet must fire an
 * ACTION_PICK intent. The test then writes a small JPEG to a temp file and returns its uri as the
 * pick result. It waits until UserConfig holds a new picture url and reads that url back to check
 * it serves JPEG data.
 */
package com.quavenix.hrservice.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.account.LoginActivity;
import com.quavenix.hrservice.account.UserConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalDataActivityTest extends HrTestBase {
    @Test
    public void showsProfileAndUploadsAlbumPhotoAsAvatar() throws Exception {
        logIn(ZHANGSAN, ZHANGSAN_PSW);
        final PersonalDataActivity activity = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The name appears once the profile response is bound, so the other fields can be
                // read straight after.
                return text(activity, R.id.personaldata_name_tv).equals("张三");
            }
        });
        assertEquals("技术中心/研发部", text(activity, R.id.personaldata_department_tv));
        assertEquals("Android开发工程师", text(activity, R.id.personaldata_post_tv));
        assertEquals("13800138001", text(activity, R.id.personaldata_tel_tv));

        click(activity, R.id.click_2_change_avatar);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The album row is found by its label string, searching the sheet's whole view tree.
        findText(sheet, activity.getString(R.string.personaldata_album)).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = File.createTempFile("album", ".jpg");
        // A 40 by 30 red bitmap compressed at quality 90 gives real JPEG bytes for the upload.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the file uri as the picker's result, which starts the upload.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // toppic is empty until the upload finishes and the new url is stored.
                return !UserConfig.getMine().toppic.isEmpty();
            }
        });
        // the stand-in serves what it stored as the staff's new picture
        try (InputStream in = new URL(UserConfig.getMine().toppic).openStream()) {
            // 0xFF followed by 0xD8 is the JPEG start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void logoutReturnsToLogin() {
        logIn(ZHANGSAN, ZHANGSAN_PSW);
        PersonalDataActivity activity = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        click(activity, R.id.personaldata_logout_btn);
        assertEquals(LoginActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
        // Logout clears the login state and finishes this screen after starting LoginActivity.
        assertFalse(UserConfig.is_login());
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the label, or null if
     * none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
