/*
 * Drives the organisation-structure screen from the main screen and checks it by the text on its
 * visible rows and its breadcrumb bar. openOrgStr logs in, taps function tile 5, builds
 * OrgStrActivity from the started intent and waits for the three top-level groups; both tests
 * start from there. Rows and crumbs are read back as plain text lists and compared in exact order.
 * Each step polls until the expected list appears.
 */
package com.quavenix.hrservice.orgstr;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.bean.BeanStructStaff;
import com.quavenix.hrservice.main.MainActivity;
import com.quavenix.hrservice.utils.db.OrgStrDBManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrgStrActivityTest extends HrTestBase {

    /**
     * Set by openOrgStr; every other helper needs it to have run first.
     */
    private OrgStrActivity orgStr;
    private RecyclerView rows;

    private void openOrgStr() throws InterruptedException {
        MainActivity main = logInToMain();
        tapFunction(main, 5);
        Intent next = waitForStarted(main);
        assertEquals(OrgStrActivity.class.getName(), next.getComponent().getClassName());
        // Built from the intent that main started, so the screen receives whatever extras that
        // launch carried.
        orgStr = Robolectric.buildActivity(OrgStrActivity.class, next).setup().get();
        rows = (RecyclerView) orgStr.findViewById(R.id.rv_show_items);
        // The root group list serves as a ready check before any test taps a row.
        waitForRows("总经办", "技术中心", "人力资源部");
    }

    /** Names on the rows shown: group names, or staff "name position". */
    private List<String> names() {
        // Reads only laid-out children, so rows scrolled off screen are left out. A row counts as
        // a group exactly when it has item_group_name.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView group = (TextView) row.findViewById(R.id.item_group_name);
            names.add(group != null ? group.getText().toString()
                    : ((TextView) row.findViewById(R.id.item_staff_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.item_staff_position)).getText());
        }
        return names;
    }

    private void waitForRows(final String... expected) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exact ordered match, so any extra, missing or reordered row keeps the poll
                // going.
                return names().equals(Arrays.asList(expected));
            }
        });
    }

    private List<String> crumbs() {
        ViewGroup nav = (ViewGroup) orgStr.findViewById(R.id.orgstr_navigation_ll);
        List<String> crumbs = new ArrayList<>();
        for (int i = 0; i < nav.getChildCount(); i++) {
            // Each crumb view carries its label in title_group_name. The first crumb is the root,
            // as the assertions show.
            crumbs.add(((TextView) nav.getChildAt(i).findViewById(R.id.title_group_name)).getText().toString());
        }
        return crumbs;
    }

    @Test
    public void browsesWithCrumbsSearchesAndSyncs() throws InterruptedException {
        openOrgStr();
        // The staff table is already filled once the root list shows; group 21 holds 张三.
        assertEquals("张三", OrgStrDBManager.queryStructStaff("21").get(0).name);

        // Row 1 is 技术中心, and its child 研发部 then holds one staff row.
        rows.getChildAt(1).performClick();
        waitForRows("研发部", "测试部");
        rows.getChildAt(0).performClick();
        waitForRows("张三 Android开发工程师");
        // Two levels down gives three crumbs. Tapping the first crumb next returns to the root and
        // drops the other two.
        assertEquals("[组织架构, 技术中心, 研发部]", crumbs().toString());
        ((ViewGroup) orgStr.findViewById(R.id.orgstr_navigation_ll)).getChildAt(0).performClick();
        waitForRows("总经办", "技术中心", "人力资源部");
        assertEquals("[组织架构]", crumbs().toString());

        Toolbar toolbar = (Toolbar) orgStr.findViewById(R.id.toolbar);
        MenuItem search = toolbar.getMenu().findItem(R.id.action_search);
        // Searching replaces the tree with matching staff and hides the crumb scroller. Collapsing
        // the search brings back the root list.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("李", false);
        waitForRows("李四 人事专员");
        assertEquals(View.GONE, orgStr.findViewById(R.id.orgstr_navigation_hsv).getVisibility());
        search.collapseActionView();
        waitForRows("总经办", "技术中心", "人力资源部");

        // Goes one level down first, so the sync is seen to reset both the list and the crumbs to
        // the root.
        rows.getChildAt(1).performClick();
        waitForRows("研发部", "测试部");
        // Empties the staff table, so the final query passes only if the sync refilled it.
        new Delete().from(BeanStructStaff.class).execute();
        toolbar.getMenu().performIdentifierAction(R.id.action_sync_data, 0);
        waitForRows("总经办", "技术中心", "人力资源部");
        assertEquals("[组织架构]", crumbs().toString());
        assertEquals("李四", OrgStrDBManager.queryStructStaff("3").get(0).name);
    }

    @Test
    public void colleaguesPageShowsDetailsAndDepartment() throws InterruptedException {
        openOrgStr();
        // tapped twice before the first tap is handled
        rows.getChildAt(2).performClick();
        // The second tap lands on the same row index before the list changes. The test expects the
        // list to end at the staff of 人力资源部 alone.
        rows.getChildAt(2).performClick();
        waitForRows("李四 人事专员");
        rows.getChildAt(0).performClick();
        // Row 0 is 李四. As before, the page is built from the intent the screen started.
        Intent next = waitForStarted(orgStr);
        assertEquals(PersonalHomepageActivity.class.getName(), next.getComponent().getClassName());

        final PersonalHomepageActivity page = Robolectric.buildActivity(PersonalHomepageActivity.class, next).setup().get();
        // Waits for the wechat field as the sign that details have arrived, before reading the
        // other fields.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(page, R.id.staff_wechat).equals("lisi_wx");
            }
        });
        assertEquals("李四", text(page, R.id.staff_name));
        assertEquals("人事专员", text(page, R.id.staff_position));
        assertEquals("人力资源部", text(page, R.id.staff_department));
        // Opening the page also stores the details locally: isHaveDetail turns true, and fields
        // such as school are saved.
        BeanStructStaff stored = OrgStrDBManager.queryStaffByID("10002");
        assertTrue(stored.isHaveDetail);
        assertEquals("上海师范学院", stored.school);
    }
}
