/*
 * Covers the login screen against the local HR server: a normal login, a first login that forces a
 * password reset, a refused password, and local checks on empty fields and the clear buttons.
 * Successful logins are read back through UserConfig, which holds the identity and profile the app
 * stored from the server's answers.
 */
package com.quavenix.hrservice.account;

import android.content.Intent;
import android.widget.TextView;

import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends HrTestBase {

    @Test
    public void loginWithPrivacyPasswordOpensMainAndSavesIdentity() {
        Intent next = logIn(ZHANGSAN, ZHANGSAN_PSW);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The staff id, name, department and entry date all come from the server's data for
        // zhangsan. The department arrives already joined with a slash.
        assertEquals("10001", UserConfig.getStaff_id());
        assertFalse(UserConfig.getToken().isEmpty());
        assertTrue(UserConfig.is_login());
        assertEquals("张三", UserConfig.getMine().name);
        assertEquals("技术中心/研发部", UserConfig.getMine().department);
        assertEquals("2018-03-05", UserConfig.getEntrydate());
    }

    @Test
    public void firstLoginOpensResetWithOldPassword() {
        // Lisi is marked as a first login, so instead of the main screen the reset screen opens,
        // and it receives the typed password as old_psw.
        Intent next = logIn(LISI, LISI_PSW);
        assertEquals(ResetPswActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LISI_PSW, next.getStringExtra("old_psw"));
        assertTrue(UserConfig.is_first_login());
        assertEquals("10002", UserConfig.getStaff_id());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        // The screen is built directly instead of through logIn, because no screen is expected to
        // start. Only the failure toast is awaited.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_account_edt, ZHANGSAN);
        type(login, R.id.login_password_edt, "wrong999");
        click(login, R.id.login_btn);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldSendsNothingAndClearButtonsEmptyFields() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String tip = login.getString(R.string.login_tip_1);
        type(login, R.id.login_account_edt, ZHANGSAN);
        // With only the account filled, the check fails locally, so the toast is present as soon
        // as click returns.
        click(login, R.id.login_btn);
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_account_edt, "");
        type(login, R.id.login_password_edt, ZHANGSAN_PSW);
        click(login, R.id.login_btn);
        // A count of 2 shows that the missing-account case was also toasted locally.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        // No dialog was shown for either click, so neither empty case got past the local check.
        assertNull(ShadowDialog.getLatestDialog());

        type(login, R.id.login_account_edt, ZHANGSAN);
        // Each clear button shows only while its field has text. Emptying the account field hides
        // its button again.
        assertTrue(login.findViewById(R.id.login_clear_account).isShown());
        click(login, R.id.login_clear_account);
        click(login, R.id.login_clear_psw);
        assertEquals("", ((TextView) login.findViewById(R.id.login_account_edt)).getText().toString());
        assertEquals("", ((TextView) login.findViewById(R.id.login_password_edt)).getText().toString());
        assertFalse(login.findViewById(R.id.login_clear_account).isShown());
    }
}
