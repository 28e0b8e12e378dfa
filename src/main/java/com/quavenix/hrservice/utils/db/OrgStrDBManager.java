/*
 * Stores the organisation tree of groups and staff in the local database and answers lookups on
 * it. The two batch saves share a static counter: after the second successful batch, the
 * "is_orgstrdata_valid" preference is set to true and the registered callback is notified.
 * clearAllData resets that counter and flag and empties both tables. Queries find children by
 * parent id, one staff member by id, and staff by partial name. They also build a department path
 * by walking up the group chain.
 */
package com.quavenix.hrservice.utils.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.socks.library.KLog;
import com.quavenix.hrservice.bean.BeanStructGroup;
import com.quavenix.hrservice.bean.BeanStructStaff;
import com.quavenix.hrservice.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class OrgStrDBManager {

    public interface IclearAllData {
        void onClear();
    }

    public interface DataBaseHandlerCallback {
        void completedDB();
    }

    /**
     * Single static listener, replaced on each setCallback call; it may be null, and the save
     * methods check for that.
     */
    private static DataBaseHandlerCallback callback;


    public static void setCallback(DataBaseHandlerCallback callback) {
        OrgStrDBManager.callback = callback;
    }

    /**
     * Counts successful batch saves since the last reset. Either save method increments it, so it
     * reaches 2 after any two successful calls, not only one of each kind.
     */
    private static int done_times;

    public static void setDoneTimesZero() {
        done_times = 0;
    }

    public static void saveStructGroup(List<BeanStructGroup> groupList) {
        ActiveAndroid.beginTransaction();
        try {
            for (BeanStructGroup item : groupList) {
                item.save();
            }
            ActiveAndroid.setTransactionSuccessful();
            // Incremented only after setTransactionSuccessful, so a batch whose save throws is not
            // counted.
            done_times++;
            if (done_times == 2) {
                done_times = 0;
                SPUtils.setValue("hrservice", "is_orgstrdata_valid", true);
                // The flag is written and the callback runs before endTransaction in the finally
                // block closes the transaction.
                if (callback != null) {
                    callback.completedDB();
                }
            }
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public static void saveStructStaffs(List<BeanStructStaff> staffList) {
        ActiveAndroid.beginTransaction();
        try {
            for (BeanStructStaff item : staffList) {
                item.save();
            }
            ActiveAndroid.setTransactionSuccessful();
            done_times++;
            if (done_times == 2) {
                done_times = 0;
                SPUtils.setValue("hrservice", "is_orgstrdata_valid", true);
                if (callback != null) {
                    callback.completedDB();
                }
            }
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * 根据fpId查询子组
     *
     * @param fpId
     * @return
     */
    public static List<BeanStructGroup> queryStructGroup(String fpId) {
        List<BeanStructGroup> childrenList = new Select()
                .from(BeanStructGroup.class)
                .where("pId = ?", String.valueOf(fpId))
                .execute();
        return childrenList;
    }

    /**
     * 根据fpId查询子员
     *
     * @param fpId
     * @return
     */
    public static List<BeanStructStaff> queryStructStaff(String fpId) {
        List<BeanStructStaff> childrenList = new Select()
                .from(BeanStructStaff.class)
                .where("fpid = ?", String.valueOf(fpId))
                .execute();

        KLog.e(childrenList.size());

        return childrenList;
    }


    /**
     * 保存个人的信息
     *
     * @param beanStructStaff
     */
    public static void saveStaffByID(BeanStructStaff beanStructStaff) {
        beanStructStaff.save();
    }


    /**
     * 根据ID查询,返回一个uniqued 员工
     *
     * @param staff_id
     * @return
     */
    public static BeanStructStaff queryStaffByID(String staff_id) {
        // executeSingle yields the first matching row, or null when no staff has this id.
        BeanStructStaff bean = new Select()
                .from(BeanStructStaff.class)
                .where(" staff_id= ?", String.valueOf(staff_id))
                .executeSingle();
        return bean;
    }

    /**
     * 根据NAME模糊查询,返回匹配的员工列表
     *
     * @param staff_name
     * @return
     */
    public static List<BeanStructStaff> queryStaffByName(String staff_name) {
        // The name is wrapped in % wildcards, so "Li" matches any name containing "Li". A null
        // argument becomes the text "%null%".
        List<BeanStructStaff> list = new Select()
                .from(BeanStructStaff.class)
                .where("name like ?", "%" + staff_name + "%")
                .execute();
        return list;
    }

    /**
     * 根据员工的fpID查询所在部位
     *
     * @param staff_fpid
     *
     * @return
     */
    public static String queryDepartmentByID(String staff_fpid) {
        // Starts at the staff's group and follows pId upward until it reaches "0", collecting
        // names from leaf to root, then joins them root first with "/". For example, group "Dev"
        // under "Tech" whose pId is "0" gives part [Dev, Tech] and returns "Tech/Dev". Every id in
        // the chain must exist in the table.
        String deparment = new String();
        List<String> part = new ArrayList<>();
        BeanStructGroup beanStructGroup = null;

        do {
            beanStructGroup = new Select()
                    .from(BeanStructGroup.class)
                    .where(" _id= ?", String.valueOf(staff_fpid))
                    .executeSingle();
            part.add(beanStructGroup.name);
            staff_fpid = beanStructGroup.pId;
        } while (!staff_fpid.equals("0"));

        if (part.size() > 0) {
            for (int i = part.size() - 1; i >= 0; i--) {
                if (i != 0) {
                    deparment += part.get(i) + "/";
                } else {
                    deparment += part.get(i);
                }
            }
        }
        return deparment;
    }

    /**
     * The counter is reset so that a save left over from an earlier load cannot complete the next
     * pair.
     */
    public static void clearAllData(IclearAllData clearAllData) {
        done_times = 0;
        SPUtils.setValue("hrservice", "is_orgstrdata_valid", false);
        new Delete().from(BeanStructGroup.class).execute();
        new Delete().from(BeanStructStaff.class).execute();
        clearAllData.onClear();
    }
}
