/*
 * Opens the mine tab after login, checks the name and account shown, then clicks each row and
 * checks which activity it starts. open clicks a row and takes the next started intent from the
 * activity's shadow, so each row is checked against the intent it launched. The feedback row
 * starts a WebActivity and is also checked for its url extra.
 */
package com.quavenix.hrservice.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.account.AccountSettingsActivity;
import com.quavenix.hrservice.app.WebActivity;
import com.quavenix.hrservice.main.MainActivity;
import com.quavenix.hrservice.net.RequestEntrance;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends HrTestBase {
    @Test
    public void showsOwnNameAndAccountAndRowsOpenTheirScreens() {
        MainActivity main = logInToMain();
        click(main, R.id.main_mine);
        // The mine fragment is found by its class name as tag; its root view is the one searched
        // for every row.
        View root = main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()).getView();
        assertEquals("张三", ((TextView) root.findViewById(R.id.mine_name)).getText().toString());
        assertEquals(ZHANGSAN, ((TextView) root.findViewById(R.id.mine_account)).getText().toString());

        assertEquals(PersonalDataActivity.class.getName(), open(main, root, R.id.mine_to_detail).getComponent().getClassName());
        assertEquals(AccountSettingsActivity.class.getName(), open(main, root, R.id.mine_to_as).getComponent().getClassName());
        assertEquals(MessageActivity.class.getName(), open(main, root, R.id.mine_to_notice).getComponent().getClassName());
        Intent feedback = open(main, root, R.id.mine_to_feedback);
        assertEquals(WebActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(RequestEntrance.URL_FEEDBACK, feedback.getStringExtra("url"));
        assertEquals(AboutActivity.class.getName(), open(main, root, R.id.mine_to_about).getComponent().getClassName());
    }

    private static Intent open(MainActivity main, View root, int row) {
        root.findViewById(row).performClick();
        // getNextStartedActivity consumes the intent, so each row's intent must be read before the
        // next click; a row that starts nothing gives null and fails at getComponent.
        return shadowOf(main).getNextStartedActivity();
    }
}
