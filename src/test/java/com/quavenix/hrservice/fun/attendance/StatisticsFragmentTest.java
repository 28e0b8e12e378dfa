/*
 * Opens AttendanceActivity straight on its statistics page, checks the month's summary rows, then
 * picks the previous month in a wheel dialog and checks that the rows reload. The intent extra
 * selects pager item 1. Rows are read by child position, which needs every row laid out, hence the
 * tall-screen qualifier. Month and year are compared against YearMonth.now, so the labels are
 * checked against whatever month the test runs in.
 */
package com.quavenix.hrservice.fun.attendance;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

// a screen tall enough to show every row
@Config(qualifiers = "h1000dp")
public class StatisticsFragmentTest extends HrTestBase {

    /**
     * Reads an attached child by position, so it only works for rows the RecyclerView has laid
     * out.
     */
    private static String cell(RecyclerView rv, int position, int id) {
        return ((TextView) rv.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMonthsRowsAndThePickedMonthReloads() {
        logInToMain();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceActivity.class);
        // Key and value both name the fragment; with this extra the activity opens on pager item 1
        // instead of the recent-days page.
        intent.putExtra("StatisticsFragment", "StatisticsFragment");
        AttendanceActivity attendance = Robolectric.buildActivity(AttendanceActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) attendance.findViewById(R.id.cp_pager)).getCurrentItem());
        // the page swiped away is drawn zoomed out
        View recentPage = (View) attendance.findViewById(R.id.rs_explv).getParent().getParent();
        assertEquals(0.85f, recentPage.getScaleX(), 0.001f);
        final RecyclerView rv = (RecyclerView) attendance.findViewById(R.id.statistic_rv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Six attached children means every summary row for the month has been bound.
                return rv.getChildCount() == 6;
            }
        });
        TextView month = (TextView) attendance.findViewById(R.id.statistic_month);
        assertEquals(String.valueOf(YearMonth.now().getMonthValue()), month.getText().toString());
        assertEquals("应出勤", cell(rv, 0, R.id.item_statistic_left));
        // Row 0's right cell is the day total for the current month; row 4 holds an hours total.
        assertEquals("22天", cell(rv, 0, R.id.item_statistic_right));
        assertEquals("4小时", cell(rv, 4, R.id.item_statistic_right));

        attendance.findViewById(R.id.statistic_showwheel).performClick();
        // the picker's rows: title, wheel and confirm button
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(0)).setValue(1);
        // The setValue(1) above picks the wheel's second entry, which the checks below show to be
        // the previous month; child 2 is the confirm button, and its label is checked so a
        // reordered layout fails here instead of clicking the wrong view.
        TextView confirm = (TextView) picker.getChildAt(2);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        // Row 0 changing from 22 to 21 days is the sign that the previous month's data has been
        // bound.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cell(rv, 0, R.id.item_statistic_right).equals("21天");
            }
        });
        // minusMonths rolls the year back in January, so the year label is checked against the
        // same YearMonth.
        YearMonth previous = YearMonth.now().minusMonths(1);
        assertEquals(String.valueOf(previous.getMonthValue()), month.getText().toString());
        assertEquals("/" + previous.getYear() + "年",
                ((TextView) attendance.findViewById(R.id.statistic_year)).getText().toString());
        // The previous month's hours row reads zero, where the current month's read 4.
        assertEquals("0小时", cell(rv, 4, R.id.item_statistic_right));
    }
}
