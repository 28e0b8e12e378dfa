/*
 * Checks the main screen's work-news list against the server's messages and the local message
 * cache for staff 10001. Each test logs in and opens the tab with openNews. It then acts on rows
 * through their titles, swipe-menu buttons or item clicks. Afterwards it polls the cache, the list
 * count or the server's read set until each change shows.
 */
package com.quavenix.hrservice.work_news;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.bean.BeanMessage;
import com.quavenix.hrservice.fun.vacation.VacationActivity;
import com.quavenix.hrservice.main.MainActivity;
import com.quavenix.hrservice.utils.db.MessageDBManager;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WorkNewsFragmentTest extends HrTestBase {

    private static ListView openNews(MainActivity main) {
        // Waits for both adapter items and laid-out rows, because title and tapMenu read child
        // views.
        click(main, R.id.main_worknews);
        final ListView list = (ListView) main.findViewById(R.id.worknews_lv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() > 0 && list.getChildCount() > 0;
            }
        });
        return list;
    }

    private static String title(ListView list, int position) {
        // getChildAt counts from the first visible row, so position matches the adapter position
        // only while the list is at the top.
        return ((TextView) list.getChildAt(position).findViewById(R.id.item_worknews_title_tv)).getText().toString();
    }

    /** Taps the first button of the row's swipe menu and returns its text. */
    private static String tapMenu(ListView list, int position) {
        // Expects the row's first child to be the content and its second to be the first menu
        // button.
        TextView button = (TextView) ((ViewGroup) list.getChildAt(position)).getChildAt(1);
        String text = button.getText().toString();
        button.performClick();
        return text;
    }

    @Test
    public void listsCachesRefreshesAndSwipeMarksReadThenDeletes() {
        MainActivity main = logInToMain();
        final ListView list = openNews(main);
        assertEquals(7, list.getCount());
        assertEquals("紧急会议通知", title(list, 0));
        assertEquals(7, MessageDBManager.queryMessageGroup("10001").size());

        assertEquals("标为已读", tapMenu(list, 1));
        // Checked in the cache by index, so here cache entry 1 and row 1 are the same message.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MessageDBManager.queryMessageGroup("10001").get(1).isHasRead();
            }
        });
        // Row 1 is m1006; row 0, m1007, must stay unread on the server.
        assertTrue(server.isMessageRead("m1006"));
        assertFalse(server.isMessageRead("m1007"));

        // After the delete, the old row 2 moves up to row 1, so the next mark applies to a
        // different message.
        assertEquals("删除", tapMenu(list, 1));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 6;
            }
        });
        assertEquals("考勤异常提醒", title(list, 1));
        assertEquals(6, MessageDBManager.queryMessageGroup("10001").size());
        assertEquals("标为已读", tapMenu(list, 1));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MessageDBManager.queryMessageGroup("10001").get(1).isHasRead();
            }
        });

        // pull to refresh: the server lists the unread ones, read stays read and deleted stays gone
        pullToRefresh((SwipeRefreshLayout) main.findViewById(R.id.mSwipeRefreshLayout));
        // The count stays at 6, because the deleted message had been marked read first and so is
        // not listed again.
        assertEquals(6, list.getCount());
        assertEquals("考勤异常提醒", title(list, 1));
        assertTrue(MessageDBManager.queryMessageGroup("10001").get(1).isHasRead());
        assertEquals(6, MessageDBManager.queryMessageGroup("10001").size());
    }

    @Test
    public void tapOpensThePathAndMarksRead() {
        MainActivity main = logInToMain();
        ListView list = openNews(main);
        assertEquals("年假余额提醒", title(list, 3));
        // Position 3 with id 0, as a tap on the fourth row.
        list.performItemClick(list.getChildAt(3), 3, 0);
        Intent next = waitForStarted(main);
        assertEquals(VacationActivity.class.getName(), next.getComponent().getClassName());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tap both opens the screen named by the message's path and marks the message
                // read, locally and on the server.
                return MessageDBManager.queryMessageGroup("10001").get(3).isHasRead();
            }
        });
        assertTrue(server.isMessageRead("m1004"));
    }

    @Test
    public void storedMessagesMergeWithNewOnesNewestFirst() {
        MainActivity main = logInToMain();
        // m1006 shares its id with a server message but carries an old title and time. m0900
        // exists only locally, and m2002 belongs to another staff.
        stored("m1006", "10001", "旧标题", "2000-01-02 08:00:00");
        stored("m0900", "10001", "去年的通知", "2000-01-01 08:00:00");
        stored("m2002", "10002", "别人的消息", "2099-01-01 08:00:00");
        final ListView list = openNews(main);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 7 from the server plus m0900. The duplicate id is merged rather than added, and
                // staff 10002's message is left out.
                return list.getCount() == 8;
            }
        });
        List<BeanMessage> mine = MessageDBManager.queryMessageGroup("10001");
        assertEquals(8, mine.size());
        assertEquals("去年的通知", mine.get(7).getTitle());
        // ctime strings use yyyy-MM-dd HH:mm:ss, so string order is time order. The check is
        // strict, so two equal times would fail it.
        for (int i = 1; i < mine.size(); i++) {
            assertTrue(mine.get(i - 1).getCtime().compareTo(mine.get(i).getCtime()) > 0);
        }
        // Row 1 is m1006, as in the first test, and shows the server's title. Together with m0900
        // sorting last, this shows the server copy replaced the stored title and time.
        assertEquals("工资条已发放", title(list, 1));
    }

    private static void stored(String msgid, String staffId, String title, String ctime) {
        BeanMessage message = new BeanMessage();
        message.setMsgid(msgid);
        message.setStaff_id(staffId);
        message.setTitle(title);
        message.setPath("");
        message.setCtime(ctime);
        message.save();
    }
}
