/*
 * Follows function tile 2 to VacationActivity and checks the leave summary: the arc's total and
 * used values, the year-end date, and the used-leave rows below the list header. The list is
 * polled until its three children exist, header included, and rows are then read by position.
 * Dates are checked as offsets from today, so the expected rows move with the day the test runs.
 */
package com.quavenix.hrservice.fun.vacation;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

// a screen tall enough to show every row
@Config(qualifiers = "h1000dp")
public class VacationActivityTest extends HrTestBase {

    /**
     * Reads an attached child by position, which is why the screen is made tall enough for all
     * rows.
     */
    private static String cell(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void showsUsedOfTotalDaysEndDateAndUsedDays() throws InterruptedException {
        MainActivity main = logInToMain();
        tapFunction(main, 2);
        Intent next = waitForStarted(main);
        assertEquals(VacationActivity.class.getName(), next.getComponent().getClassName());
        final VacationActivity vacation = Robolectric.buildActivity(VacationActivity.class, next).setup().get();
        final ListView list = (ListView) vacation.findViewById(R.id.vacation_lv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three children are the header plus two used-leave rows.
                return list.getChildCount() == 3;
            }
        });
        View arc = vacation.findViewById(R.id.bar1);
        // The arc's fields are private and read by reflection: 10 in total and 3.5 used, which
        // equals the 2 and 1.5 of the two rows below.
        assertEquals(10f, ReflectionHelpers.<Float>getField(arc, "maxValues"), 0f);
        assertEquals(3.5f, ReflectionHelpers.<Float>getField(arc, "currentValues"), 0f);
        // The end date is built from the current year plus a fixed month and day, so it follows
        // the year the test runs in.
        assertEquals(LocalDate.now().getYear() + "-12-31",
                ((TextView) vacation.findViewById(R.id.vacation_endtime)).getText().toString());
        // row 0 is the list's header
        assertEquals(LocalDate.now().minusDays(40).toString(), cell(list, 1, R.id.item_vacation_date));
        assertEquals("使用2天", cell(list, 1, R.id.item_vacation_days));
        // Rows are ordered newest first: 40 days ago before 95 days ago.
        assertEquals(LocalDate.now().minusDays(95).toString(), cell(list, 2, R.id.item_vacation_date));
        assertEquals("使用1.5天", cell(list, 2, R.id.item_vacation_days));
    }
}
