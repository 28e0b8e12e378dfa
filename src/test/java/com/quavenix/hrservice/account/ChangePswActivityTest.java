/*
 * Exercises the login password change screen against the local HR server, where zhangsan is staff
 * 10001. Each test logs in, fills the old, new and confirm fields, saves, and then checks what the
 * app shows and what the server holds. Reading the hash before saving lets a test prove that a
 * refused change left the server untouched.
 */
package com.quavenix.hrservice.account;

import android.content.Intent;

import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.main.MainActivity;
import com.quavenix.hrservice.utils.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ChangePswActivityTest extends HrTestBase {

    /**
     * The login only sets up the session and its intent is ignored, so the change screen is built
     * with no intent. New and confirm always match, which leaves only the old password or the
     * password rule able to fail.
     */
    private ChangePswActivity fill(String old, String psw) {
        logIn(ZHANGSAN, ZHANGSAN_PSW);
        ChangePswActivity change = Robolectric.buildActivity(ChangePswActivity.class).setup().get();
        type(change, R.id.clp_old_edt, old);
        type(change, R.id.clp_new_edt, psw);
        type(change, R.id.clp_confirm_edt, psw);
        click(change, R.id.clp_save);
        return change;
    }

    @Test
    public void rightOldPasswordChangesServerPassword() {
        ChangePswActivity change = fill(ZHANGSAN_PSW, "xyz98765");
        Intent next = waitForStarted(change);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The server keeps the password as produced by the app's Tools.getMD5Str32, not as plain
        // text.
        assertEquals(Tools.getMD5Str32("xyz98765"), server.passwordHash("10001"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weakNewPasswordShowsTheRuleAndIsNotSent() {
        String before = server.passwordHash("10001");
        // A digits-only password draws the psw_rule toast without waiting, because click idles the
        // looper. The unchanged hash shows the change never reached the server.
        ChangePswActivity change = fill(ZHANGSAN_PSW, "12345678");
        assertEquals(change.getString(R.string.psw_rule), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.passwordHash("10001"));
    }

    @Test
    public void wrongOldPasswordToastsServerMessage() {
        String before = server.passwordHash("10001");
        ChangePswActivity change = fill("notmine11", "xyz98765");
        // The server's error comes back on another thread, so the toast is polled for instead of
        // being read right after the click.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.passwordHash("10001"));
        assertFalse(change.isFinishing());
    }
}
