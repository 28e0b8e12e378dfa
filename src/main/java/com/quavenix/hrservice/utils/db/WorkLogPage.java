/*
 * ActiveAndroid table row for one cached work-log page: its page number and that page's JSON array
 * text.
 */
package com.quavenix.hrservice.utils.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "worklog_table")
public class WorkLogPage extends Model {

    /**
     * ActiveAndroid builds instances from rows through this no-argument constructor.
     */
    public WorkLogPage() {
    }

    public WorkLogPage(int current, String jsonArrayData) {
        this.current = current;
        this.jsonArrayData = jsonArrayData;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public String getJsonArrayData() {
        return jsonArrayData;
    }

    public void setJsonArrayData(String jsonArrayData) {
        this.jsonArrayData = jsonArrayData;
    }

    /**
     * Unique with REPLACE: saving a page number that already exists replaces the old row, so each
     * page number keeps at most one row.
     */
    @Column(name = "current", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private int current;
    @Column(name = "jsonArrayData")
    private String jsonArrayData;
}
