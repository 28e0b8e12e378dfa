/*
 * Checks the path from the main screen into account settings and on to the two password screens.
 * It drives views by id and reads each newly started screen from its intent through the base class
 * helpers.
 */
package com.quavenix.hrservice.account;

import android.content.Intent;

import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class AccountSettingsActivityTest extends HrTestBase {

    @Test
    public void mineRowOpensSettingsWhoseRowsOpenPasswordScreens() {
        MainActivity main = logInToMain();
        click(main, R.id.main_mine);
        click(main, R.id.mine_to_as);
        // waitForStarted drops intents that have no component, so only an app screen opened by the
        // settings row can satisfy it.
        Intent next = waitForStarted(main);
        assertEquals(AccountSettingsActivity.class.getName(), next.getComponent().getClassName());

        // Building settings from the received intent hands it to the new screen the way the system
        // would.
        AccountSettingsActivity settings = Robolectric.buildActivity(AccountSettingsActivity.class, next).setup().get();
        click(settings, R.id.as_change_login_psw);
        assertEquals(ChangePswActivity.class.getName(), waitForStarted(settings).getComponent().getClassName());
        click(settings, R.id.as_privacy_psw);
        assertEquals(InputPrivacyPswActivity.class.getName(), waitForStarted(settings).getComponent().getClassName());
    }
}
