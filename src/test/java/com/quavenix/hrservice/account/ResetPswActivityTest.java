/*
 * Walks lisi's forced first-login reset. A letters-only password is refused locally. A valid one
 * is saved on the server as its MD5 and the first-login flag clears. A dialog about the missing
 * privacy password then leads to the set-privacy screen.
 */
package com.quavenix.hrservice.account;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.utils.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ResetPswActivityTest extends HrTestBase {

    @Test
    public void firstLoginResetChangesPasswordThenOffersPrivacyPassword() {
        Intent next = logIn(LISI, LISI_PSW);
        // The reset screen gets the login's intent, which carries the old password as old_psw.
        ResetPswActivity reset = Robolectric.buildActivity(ResetPswActivity.class, next).setup().get();
        String before = server.passwordHash("10002");
        type(reset, R.id.resetpsw_new_edt, "abcdefgh");
        type(reset, R.id.resetpsw_confirm_edt, "abcdefgh");
        click(reset, R.id.resetpsw_save);
        // The refusal is local, so the toast is already there, and the server hash for staff 10002
        // stays as it was.
        assertEquals(reset.getString(R.string.psw_rule), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.passwordHash("10002"));

        type(reset, R.id.resetpsw_new_edt, "newpass99");
        type(reset, R.id.resetpsw_confirm_edt, "newpass99");
        click(reset, R.id.resetpsw_save);
        // The dialog appears only after the save round trip, so waiting for it orders the checks
        // of the hash and the flag after the server's answer.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof MaterialDialog;
            }
        });
        assertEquals(Tools.getMD5Str32("newpass99"), server.passwordHash("10002"));
        assertFalse(UserConfig.is_first_login());

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(reset.getString(R.string.lack_pp), dialog.getContentView().getText().toString());
        // Pressing the dialog's positive button is what starts the set-privacy screen.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent set = waitForStarted(reset);
        assertEquals(SetPrivacyPswActivity.class.getName(), set.getComponent().getClassName());
    }
}
