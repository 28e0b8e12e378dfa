/*
 * Covers entering the current privacy password. Zhangsan's correct one leads to the set-privacy
 * screen, which receives it as old_psw. A wrong one is refused with a toast and the field is
 * cleared. No button is pressed: typing the digits is enough to start the check, and the tests
 * poll for its outcome.
 */
package com.quavenix.hrservice.account;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class InputPrivacyPswActivityTest extends HrTestBase {

    @Test
    public void rightOldPasswordLeadsToSettingNewOne() {
        logIn(ZHANGSAN, ZHANGSAN_PSW);
        InputPrivacyPswActivity input = Robolectric.buildActivity(InputPrivacyPswActivity.class).setup().get();
        type(input, R.id.spp_edt, ZHANGSAN_PRIVACY);
        // The check is answered by the server asynchronously, so the next screen has to be
        // awaited.
        Intent next = waitForStarted(input);
        assertEquals(SetPrivacyPswActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ZHANGSAN_PRIVACY, next.getStringExtra("old_psw"));

        SetPrivacyPswActivity spp = Robolectric.buildActivity(SetPrivacyPswActivity.class, next).setup().get();
        assertEquals("修改隐私密码", ((Toolbar) spp.findViewById(R.id.toolbar)).getTitle().toString());
        // The six digits are typed twice, first as the entry and then as the confirmation. The
        // server value is polled because saving happens off the main thread.
        type(spp, R.id.spp_edt, "975310");
        type(spp, R.id.spp_edt, "975310");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "975310".equals(server.privacyPassword("10001"));
            }
        });
    }

    @Test
    public void wrongOldPasswordToastsAndClears() {
        logIn(ZHANGSAN, ZHANGSAN_PSW);
        final InputPrivacyPswActivity input = Robolectric.buildActivity(InputPrivacyPswActivity.class).setup().get();
        type(input, R.id.spp_edt, "000000");
        // The wrong entry is answered by the server, so the toast is awaited before the cleared
        // field is checked.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(input.getString(R.string.ipp_wrong_old), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) input.findViewById(R.id.spp_edt)).getText().toString());
        assertNull(shadowOf(input).getNextStartedActivity());
        // The server still holds the original privacy password, so nothing was changed.
        assertEquals(ZHANGSAN_PRIVACY, server.privacyPassword("10001"));
    }
}
