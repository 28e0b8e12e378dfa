/*
 * Exercises the attendance screen's recent-days list: eight day groups loaded online, their rows
 * and icons, the page cache kept in WorkLogDBManager, and paging from that cache when offline.
 * openRecentDays goes from login through function tile 1 to AttendanceActivity and returns only
 * once the adapter holds eight groups. dayText, icon and row then render one group or child view
 * straight from the adapter, so text, colour and drawable can be compared as plain strings and
 * ids. The offline test seeds pages in the database before the activity starts and cuts the
 * network, so the activity's first load can only come from those pages.
 */
package com.quavenix.hrservice.fun.attendance;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.main.MainActivity;
import com.quavenix.hrservice.utils.db.WorkLogDBManager;
import com.quavenix.hrservice.utils.db.WorkLogPage;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecentSituationFragmentTest extends HrTestBase {

    /**
     * Returns only once the list is filled, so every caller can read groups 0 to 7 without a wait
     * of its own.
     */
    private static ExpandableListView openRecentDays() throws InterruptedException {
        MainActivity main = logInToMain();
        tapFunction(main, 1);
        Intent next = waitForStarted(main);
        assertEquals(AttendanceActivity.class.getName(), next.getComponent().getClassName());
        AttendanceActivity attendance = Robolectric.buildActivity(AttendanceActivity.class, next).setup().get();
        final ExpandableListView list = (ExpandableListView) attendance.findViewById(R.id.rs_explv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter fills after setup, so the group count is checked inside waitFor
                // instead of right after building the activity.
                return list.getExpandableListAdapter().getGroupCount() == 8;
            }
        });
        return list;
    }

    private static String dayText(ExpandableListView list, int group, int id) {
        // Builds a fresh group view through the adapter with no convertView, so the text is what
        // the adapter binds now, whether or not that group is on screen.
        View view = list.getExpandableListAdapter().getGroupView(group, false, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int icon(ExpandableListView list, int group) {
        View view = list.getExpandableListAdapter().getGroupView(group, false, null, list);
        // Compares the drawable's source resource id, so the test names the mipmap that was set
        // instead of comparing bitmaps.
        return shadowOf(((ImageView) view.findViewById(R.id.item_rs_group_fingerprint_iv)).getDrawable())
                .getCreatedFromResId();
    }

    /** The child row as "left|right", with a trailing " red" when shown in red. */
    private static String row(ExpandableListView list, int group, int child) {
        View view = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        TextView left = (TextView) view.findViewById(R.id.item_rs_child_left);
        TextView right = (TextView) view.findViewById(R.id.item_rs_child_right);
        int red = list.getResources().getColor(R.color.c_cqqk_red);
        // Both sides must carry the red colour to get the suffix; a row with only one red side
        // reads as plain.
        boolean isRed = left.getCurrentTextColor() == red && right.getCurrentTextColor() == red;
        return left.getText() + "|" + right.getText() + (isRed ? " red" : "");
    }

    @Test
    public void recentDaysListedCachedAndPullRefreshed() throws Exception {
        final ExpandableListView list = openRecentDays();
        // The first group is today: the ISO form yyyy-MM-dd with its first five characters cut, so
        // it shows as MM-dd.
        assertEquals(LocalDate.now().toString().substring(5), dayText(list, 0, R.id.item_rs_group_day));
        assertTrue(list.isGroupExpanded(0));
        // With the eight online days the load-more footer stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.footer_load_more).getVisibility());
        // The online load is stored as page 1 of the cache, all eight days in one JSON array.
        assertEquals(8, new JSONArray(WorkLogDBManager.queryLogPage(1).getJsonArrayData()).length());
        assertEquals(1, WorkLogDBManager.count);

        // Empties the cache so that the refresh below must write page 1 again for the last
        // assertion to pass.
        WorkLogDBManager.clearData();
        // The SwipeRefreshLayout is the list's direct parent, so the cast holds only while the
        // layout keeps that nesting.
        pullToRefresh((SwipeRefreshLayout) list.getParent());
        assertEquals(8, list.getExpandableListAdapter().getGroupCount());
        assertEquals(8, new JSONArray(WorkLogDBManager.queryLogPage(1).getJsonArrayData()).length());
    }

    @Test
    public void daysShowLateEarlyLeaveAndRestDayRows() throws InterruptedException {
        ExpandableListView list = openRecentDays();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Groups 0 to 4 cover a normal day, a late arrival, an early leave, a day with leave and a
        // single punch; the late and early-leave rows carry the red suffix.
        assertEquals("08:52|签到", row(list, 0, 0));
        assertEquals("09:12|迟到 red", row(list, 1, 0));
        assertEquals("18:03|签退", row(list, 1, 1));
        assertEquals("08:47|签到", row(list, 2, 0));
        assertEquals("17:20|早退 red", row(list, 2, 1));
        // Group 3's second child holds the leave span and its hours as the left text.
        assertEquals("13:30~17:30 4小时|请假", row(list, 3, 1));
        // A day with a single punch has exactly one child row.
        assertEquals(1, adapter.getChildrenCount(4));
        assertEquals("10:05|打卡", row(list, 4, 0));
        // Group 5 has no children, yet it still gets a group row with an icon of its own below.
        assertEquals(0, adapter.getChildrenCount(5));

        // Each group's icon is checked by resource id: group 0 the right mark, the single-punch
        // group 4 the stars, the childless group 5 the wrong mark, group 7 the exclamation.
        assertEquals(R.mipmap.item_attendance_right, icon(list, 0));
        assertEquals(R.mipmap.item_attendance_stars, icon(list, 4));
        assertEquals(R.mipmap.item_attendance_wrong, icon(list, 5));
        assertEquals(R.mipmap.item_attendance_exclamation, icon(list, 7));
    }

    /**
     * Builds a one-day JSON array for a stored page; only the day field differs between calls,
     * while uptime is fixed and the other time fields are null.
     */
    private static String day(String date) {
        return "[{\"day\":\"" + date + "\",\"week\":\"星期一\",\"status\":10,\"work_time\":null,"
                + "\"work_uptime\":{\"time\":\"08:30\",\"status\":10},\"work_downtime\":null,\"leave_time\":null}]";
    }

    @Test
    public void offlineReadsStoredPagesInTurnAndARefreshOnlineReplacesThem() {
        logInToMain();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored before the refresh at the end.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With a null active network the app sees itself offline from here on.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Seeds pages 1 to 3 before AttendanceActivity exists; page 2 is saved twice.
        WorkLogDBManager.saveLogPage(new WorkLogPage(1, day("2020-03-02")));
        WorkLogDBManager.saveLogPage(new WorkLogPage(2, day("2020-02-24")));
        WorkLogDBManager.saveLogPage(new WorkLogPage(2, day("2020-02-25")));
        WorkLogDBManager.saveLogPage(new WorkLogPage(3, day("2020-02-17")));
        // The second save for page 2 replaced the first: the stored array holds the later day.
        assertTrue(WorkLogDBManager.queryLogPage(2).getJsonArrayData().contains("2020-02-25"));
        // Four saves over three page numbers leave count at 3, so saving a page number again
        // replaces that page instead of adding one.
        assertEquals(3, WorkLogDBManager.count);

        // Started from a plain intent instead of through the main screen, so its first load reads
        // the seeded page 1.
        AttendanceActivity attendance = Robolectric.buildActivity(AttendanceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AttendanceActivity.class)).setup().get();
        ExpandableListView list = (ExpandableListView) attendance.findViewById(R.id.rs_explv);
        View footer = attendance.findViewById(R.id.footer_load_more);
        // Offline, page 1's single day is shown and expanded; the footer stays visible while
        // stored pages remain and hides after page 3.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("03-02", dayText(list, 0, R.id.item_rs_group_day));
        assertTrue(list.isGroupExpanded(0));
        assertEquals(View.VISIBLE, footer.getVisibility());

        // Each footer click appends the next stored page: page 2 adds 02-25 as group 1, page 3
        // adds 02-17 as group 2.
        footer.performClick();
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("02-25", dayText(list, 1, R.id.item_rs_group_day));
        assertEquals(View.VISIBLE, footer.getVisibility());

        footer.performClick();
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("02-17", dayText(list, 2, R.id.item_rs_group_day));
        assertEquals(View.GONE, footer.getVisibility());

        // Back online, a pull refresh drops the three cached groups and shows the eight fresh days
        // with today first.
        shadowOf(cm).setActiveNetworkInfo(online);
        pullToRefresh((SwipeRefreshLayout) list.getParent());
        assertEquals(8, list.getExpandableListAdapter().getGroupCount());
        assertEquals(LocalDate.now().toString().substring(5), dayText(list, 0, R.id.item_rs_group_day));
    }
}
