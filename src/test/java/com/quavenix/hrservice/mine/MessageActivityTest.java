/*
 * Checks that MessageActivity shows the account's message settings from the server and writes each
 * change back: the do-not-disturb start time through a time picker, the disturb switch, then the
 * push switch. Each change is confirmed by polling server.messageSetting for the account in ID.
 * Settings that were not touched are checked as well, so an update that resets other fields would
 * fail.
 */
package com.quavenix.hrservice.mine;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.R;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessageActivityTest extends HrTestBase {
    /**
     * The id under which the server keeps this logged-in account's settings.
     */
    private static final String ID = "10001";

    @Test
    public void showsServerSettingsAndStoresChanges() {
        logIn(ZHANGSAN, ZHANGSAN_PSW);
        final MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final SwitchButton push = (SwitchButton) activity.findViewById(R.id.message_push_sb);
        final SwitchButton disturb = (SwitchButton) activity.findViewById(R.id.message_disturb_sb);
        final TextView start = (TextView) activity.findViewById(R.id.message_distime_start);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Once the start time shows the server's 22:00, the settings response has been
                // bound and the switches and end time can be read.
                return start.getText().toString().equals("22:00");
            }
        });
        assertTrue(push.isChecked());
        assertTrue(disturb.isChecked());
        assertEquals("08:00", ((TextView) activity.findViewById(R.id.message_distime_end)).getText().toString());

        click(activity, R.id.message_distime_start_rl);
        DialogFragment picker = null;
        // The time picker is a DialogFragment in the support fragment manager; the last one in the
        // list is taken.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                picker = (DialogFragment) f;
            }
        }
        TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
        // Setting 23:30 and pressing the positive action sends the new start time.
        dialog.hour(23).minute(30);
        dialog.findViewById(Dialog.ACTION_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.messageSetting(ID, "distime_start").equals("23:30");
            }
        });
        // The end time stays at 08:00 after only the start changed.
        assertEquals("08:00", server.messageSetting(ID, "distime_end"));

        // The disturb click ends with the server value 1, and the start time set before is kept.
        disturb.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.messageSetting(ID, "disturb").equals("1");
            }
        });
        assertEquals("23:30", server.messageSetting(ID, "distime_start"));

        push.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Turning push off both stores 0 and hides message_ll.
                return server.messageSetting(ID, "push").equals("0")
                        && activity.findViewById(R.id.message_ll).getVisibility() == View.GONE;
            }
        });
    }
}
