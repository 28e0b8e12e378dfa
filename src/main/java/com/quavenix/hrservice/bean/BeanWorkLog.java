/*
 * One day of the attendance list: day, year and week texts, an int status, a holiday flag and the
 * rows shown under that day. items has no setter, so callers add rows through getItems(), and a
 * day with no records holds an empty list rather than null.
 */
package com.quavenix.hrservice.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤-最近情况中的一天：分组信息和当天的打卡、请假条目
 */
public class BeanWorkLog {
    private String day;
    private String year;
    private String week;
    private int status;
    private boolean holiday;
    private boolean open;
    /**
     * Created with the object and never reassigned, so the list returned by getItems() stays the
     * one this day holds.
     */
    private List<Item> items = new ArrayList<>();

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * 一行打卡记录：左边时间，右边类型，red 为异常
     */
    public static class Item extends BeanCommon {
        private boolean red;

        public boolean isRed() {
            return red;
        }

        public void setRed(boolean red) {
            this.red = red;
        }
    }
}
