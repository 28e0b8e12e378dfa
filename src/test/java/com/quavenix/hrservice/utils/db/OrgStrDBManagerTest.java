/*
 * Checks two local queries against a small saved tree: groups 2 and 3 under parent 1, which is
 * never saved, and group 21 under 2. queryDepartmentByID joins names root first with slashes, so
 * group 21 gives 技术中心/研发部, and the path ends below the unsaved group 1. queryStaffByName matches
 * any part of a name: 张三 finds 张三 and 张三丰, while 四 finds only 李四.
 */
package com.quavenix.hrservice.utils.db;

import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.bean.BeanStructGroup;
import com.quavenix.hrservice.bean.BeanStructStaff;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrgStrDBManagerTest extends HrTestBase {

    /**
     * Saves a staff row with only the id, name and group id set.
     */
    private static void staff(String staffId, String name, String fpid) {
        BeanStructStaff staff = new BeanStructStaff();
        staff.staff_id = staffId;
        staff.name = name;
        staff.fpid = fpid;
        staff.save();
    }

    @Test
    public void departmentPathRunsFromRootToLeafAndNamesMatchInPart() {
        new BeanStructGroup("2", "1", "技术中心", "0").save();
        new BeanStructGroup("21", "2", "研发部", "2").save();
        new BeanStructGroup("3", "1", "人力资源部", "0").save();
        staff("10001", "张三", "21");
        staff("10002", "李四", "3");
        staff("10003", "张三丰", "3");

        assertEquals("技术中心/研发部",
                OrgStrDBManager.queryDepartmentByID(OrgStrDBManager.queryStaffByID("10001").fpid));
        assertEquals("人力资源部", OrgStrDBManager.queryDepartmentByID("3"));

        List<BeanStructStaff> found = OrgStrDBManager.queryStaffByName("张三");
        assertEquals(2, found.size());
        found = OrgStrDBManager.queryStaffByName("四");
        assertEquals(1, found.size());
        assertEquals("10002", found.get(0).staff_id);
        assertTrue(OrgStrDBManager.queryStaffByName("王").isEmpty());
    }
}
