/*
 * Checks app start-up. The launcher intent points at LoginActivity, and App.getApp is the
 * application Robolectric created. Running App.onCreate again loads a session stored in the
 * hrservice preferences. The ActiveAndroid table accepts a save and a query. The login screen
 * shows both fields with the clear button hidden.
 */
package com.quavenix.hrservice.app;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.account.LoginActivity;
import com.quavenix.hrservice.account.UserConfig;
import com.quavenix.hrservice.bean.BeanStructStaff;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends HrTestBase {

    @Test
    public void launcherOpensLoginScreenWithAppSetUp() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        assertSame(context, App.getApp());
        // The test starts logged out, so the preferences written next are the only source of the
        // session that follows.
        assertFalse(UserConfig.is_login());
        // a start with a stored session loads it into UserConfig
        context.getSharedPreferences("hrservice", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putString("staff_id", "30003").commit();
        // onCreate is run again by hand so that it reads the preferences just written. commit,
        // unlike apply, has finished writing before this call.
        App.getApp().onCreate();
        assertTrue(UserConfig.is_login());
        assertEquals("30003", UserConfig.getStaff_id());
        BeanStructStaff staff = new BeanStructStaff();
        staff.staff_id = "10001";
        staff.name = "张三";
        staff.save();
        // Querying by staff_id returns the row just saved, which shows the database was set up at
        // start.
        assertEquals("张三", new Select().from(BeanStructStaff.class).where("staff_id = ?", "10001").executeSingle().name);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(login.findViewById(R.id.login_account_edt).isShown());
        assertTrue(login.findViewById(R.id.login_password_edt).isShown());
        assertEquals(login.getString(R.string.login), ((TextView) login.findViewById(R.id.login_btn)).getText().toString());
        // The clear button stays hidden while the account field is empty.
        assertFalse(login.findViewById(R.id.login_clear_account).isShown());
    }
}
