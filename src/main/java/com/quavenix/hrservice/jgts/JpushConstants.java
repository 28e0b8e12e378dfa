/*
 * String keys that MainActivity compares with the "pushNext" extra of its launch intent to choose
 * the screen to open; each value is its constant's name in lowercase with the underscores removed.
 */
package com.quavenix.hrservice.jgts;

public interface JpushConstants {
    String STRUCT = "struct";
    String STAFF_DETAIL = "staffdetail";
    String ACCOUNT_SETTING_PRIVACY_PASSWORD = "accountsettingprivacypassword";
    String ACCOUNT_SETTING_HEAD_PICTURE = "accountsettingheadpicture";
    String ACCOUNT_SETTING_NOTIFICATION = "accountsettingnotification";
    String SALARY = "salary";
    String CHECK_IN_STATUS = "checkinstatus";
    String CHECK_IN_STATISTICS = "checkinstatistics";
    String VACATION = "vacation";
    String MEETING_ROOM = "meetingroom";
    String AUDITS = "audits";
    String APP_UPDATE = "appupdate";
}
