/*
 * Covers setting a privacy password for lisi, who has none. The screen takes six digits and then
 * asks for them again through its spp_confirm prompt. Only a matching second entry is stored on
 * the server and recorded in UserConfig. A mismatch resets the prompt to a first entry. The
 * re-input link, shown after a first entry, also starts over. openForLisi reaches the screen from
 * account settings, as a user would.
 */
package com.quavenix.hrservice.account;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.main.MainActivity;
import com.quavenix.hrservice.mine.PersonalDataActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SetPrivacyPswActivityTest extends HrTestBase {

    /** Logs in as lisi (no privacy password) and opens the screen from account settings. */
    private SetPrivacyPswActivity openForLisi() {
        logIn(LISI, LISI_PSW);
        // For lisi the privacy row opens the set screen rather than the input screen, because no
        // privacy password exists yet.
        AccountSettingsActivity settings = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        click(settings, R.id.as_privacy_psw);
        Intent next = waitForStarted(settings);
        assertEquals(SetPrivacyPswActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SetPrivacyPswActivity.class, next).setup().get();
    }

    /**
     * The prompt text tells a first entry (reset_new_hint) from a confirmation
     * (spp_confirm_again).
     */
    private static String prompt(SetPrivacyPswActivity activity) {
        return ((TextView) activity.findViewById(R.id.spp_confirm)).getText().toString();
    }

    @Test
    public void sixDigitsTwiceAreStoredAndLeadToTheMainScreen() {
        // after another user's logout, which finished (and so destroyed) the main screen
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, logIn(ZHANGSAN, ZHANGSAN_PSW)).setup();
        PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        click(data, R.id.personaldata_logout_btn);
        assertEquals(LoginActivity.class.getName(), waitForStarted(data).getComponent().getClassName());
        // Once main is destroyed, the later start of MainActivity can only come from the set
        // screen itself.
        main.destroy();
        final SetPrivacyPswActivity spp = openForLisi();
        assertEquals("设置隐私密码", ((Toolbar) spp.findViewById(R.id.toolbar)).getTitle().toString());
        type(spp, R.id.spp_edt, "246810");
        assertEquals(spp.getString(R.string.spp_confirm_again), prompt(spp));
        type(spp, R.id.spp_edt, "246810");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen finishes only after the server accepts the password, so finishing
                // marks the save as complete.
                return spp.isFinishing();
            }
        });
        assertEquals("246810", server.privacyPassword("10002"));
        assertTrue(UserConfig.isHas_privacy_psw());
        assertEquals(spp.getString(R.string.set_succeed), ShadowToast.getTextOfLatestToast());
        // With no main screen alive, leaving the set screen starts a new one.
        assertEquals(MainActivity.class.getName(), waitForStarted(spp).getComponent().getClassName());
    }

    @Test
    public void differentEntriesStoreNothingAndReinputStartsOver() {
        SetPrivacyPswActivity spp = openForLisi();
        View reinput = spp.findViewById(R.id.spp_reinput);
        // The number of dialogs is taken before typing, to show that a mismatch adds no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        type(spp, R.id.spp_edt, "111111");
        type(spp, R.id.spp_edt, "222222");
        assertEquals(spp.getString(R.string.spp_tip_not_equals), ShadowToast.getTextOfLatestToast());
        assertEquals(spp.getString(R.string.reset_new_hint), prompt(spp));
        assertEquals(View.GONE, reinput.getVisibility());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("", server.privacyPassword("10002"));
        assertFalse(UserConfig.isHas_privacy_psw());

        type(spp, R.id.spp_edt, "333333");
        // A first entry makes the re-input link visible, and pressing it hides the link again.
        assertEquals(View.VISIBLE, reinput.getVisibility());
        click(spp, R.id.spp_reinput);
        assertEquals(spp.getString(R.string.reset_new_hint), prompt(spp));
        assertEquals(View.GONE, reinput.getVisibility());
        // after the re-input link the next entry is a first entry again
        type(spp, R.id.spp_edt, "444444");
        assertEquals(spp.getString(R.string.spp_confirm_again), prompt(spp));
        type(spp, R.id.spp_edt, "444444");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "444444".equals(server.privacyPassword("10002"));
            }
        });
    }
}
