/*
 * Caches work-log pages by page number. queryLogPage returns the stored row for a page, or null.
 * It also refreshes the public static count with the total number of cached pages.
 */
package com.quavenix.hrservice.utils.db;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class WorkLogDBManager {

    public static void saveLogPage(WorkLogPage page) {
        page.save();
    }

    public static WorkLogPage queryLogPage(int current) {
        List<WorkLogPage> list = new Select()
                .from(WorkLogPage.class)
                .where("current = '" + current + "'")
                .execute();
        // The second query loads every row only to take the list size.
        count = new Select()
                .from(WorkLogPage.class)
                .execute().size();
        return ( list.size() > 0 ) ? list.get(0) : null;
    }

    public static void clearData() {
        new Delete().from(WorkLogPage.class).execute();
    }

    /**
     * Updated only by queryLogPage.
     */
    public static int count = 0;
}
