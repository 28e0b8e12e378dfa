/*
 * Covers both ways into the wage sheet from function tile 0. With a privacy password, the prompt
 * dialog takes it and the sheet opens to show the month's totals and item rows. Without one, a
 * dialog sends the user to the screen that sets it. The typed password travels to
 * WageDetailActivity as the verify extra, and the sheet fills only after its load, so the test
 * waits on the actual-pay field before reading anything.
 */
package com.quavenix.hrservice.fun.wage;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.account.SetPrivacyPswActivity;
import com.quavenix.hrservice.main.MainActivity;
import com.quavenix.hrservice.widget.MyPromptDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WageDetailActivityTest extends HrTestBase {

    /**
     * Reads a field from the index-th item row inflated into an earnings or deductions block.
     */
    private static String text(LinearLayout rows, int index, int id) {
        return ((TextView) rows.getChildAt(index).findViewById(id)).getText().toString();
    }

    @Test
    public void privacyPasswordOpensTheMonthsSheet() throws InterruptedException {
        MainActivity main = logInToMain();
        tapFunction(main, 0);
        // The tap shows a MyPromptDialog instead of starting an activity at once.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MyPromptDialog);
        ((TextView) dialog.findViewById(R.id.ipp_edt)).setText(ZHANGSAN_PRIVACY);
        // Setting the password field's text is enough to start the next screen; no confirm button
        // is clicked.
        Intent next = waitForStarted(main);
        assertEquals(WageDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ZHANGSAN_PRIVACY, next.getStringExtra("verify"));

        final WageDetailActivity wage = Robolectric.buildActivity(WageDetailActivity.class, next).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-empty actual-pay value marks the response as bound.
                return ((TextView) wage.findViewById(R.id.wage_actual)).getText().length() > 0;
            }
        });
        // The month label uses the year-month pattern of today's date.
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()),
                ((TextView) wage.findViewById(R.id.wage_month)).getText().toString());
        // The totals agree: 13500.00 due minus 2545.00 deducted is 10955.00.
        assertEquals("13500.00", ((TextView) wage.findViewById(R.id.wage_should)).getText().toString());
        assertEquals("2545.00", ((TextView) wage.findViewById(R.id.wage_deduct)).getText().toString());
        assertEquals("10955.00", ((TextView) wage.findViewById(R.id.wage_actual)).getText().toString());
        LinearLayout should = (LinearLayout) wage.findViewById(R.id.wage_should_ll);
        LinearLayout deduct = (LinearLayout) wage.findViewById(R.id.wage_deduct_ll);
        // One row is inflated per item, 3 earnings and 4 deductions; deduction index 3 is checked
        // for its name and its 345.00 value.
        assertEquals(3, should.getChildCount());
        assertEquals(4, deduct.getChildCount());
        assertEquals("基本工资", text(should, 0, R.id.item_wage_name));
        assertEquals("个人所得税", text(deduct, 3, R.id.item_wage_name));
        assertEquals("345.00", text(deduct, 3, R.id.item_wage_value));
    }

    @Test
    public void withoutPrivacyPasswordOffersToSetOne() throws InterruptedException {
        // This account has no privacy password; MainActivity is built right after logIn instead of
        // through logInToMain.
        logIn(LISI, LISI_PSW);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapFunction(main, 0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("查看工资前需要先设置隐私密码", dialog.getContentView().getText().toString());
        // The dialog's positive button leads to SetPrivacyPswActivity.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent next = waitForStarted(main);
        assertEquals(SetPrivacyPswActivity.class.getName(), next.getComponent().getClassName());
    }
}
