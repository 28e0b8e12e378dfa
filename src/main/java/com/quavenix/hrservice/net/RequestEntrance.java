/*
 * Builds the parameters for each HR backend endpoint and hands them to
 * MyRequestManager.startRequest, which sends the request and interprets the response. Every method
 * takes a tag for later cancellation and a MyResponseListener for the outcome. Most methods wrap
 * their own fields with Tools.getParamsOfMap, passing null when there are none; the login call
 * sends its map directly. Several password inputs are put through Tools.getMD5Str32 before
 * sending, and some of them are salted with a timestamp or random digits.
 */
package com.quavenix.hrservice.net;

import com.socks.library.KLog;
import com.quavenix.hrservice.app.App;
import com.quavenix.hrservice.utils.Tools;

import java.util.HashMap;
import java.util.Random;

public class RequestEntrance {
    /**
     * Base address for every endpoint except URL_UPGRADE. It can be overridden with the
     * hrservice.url_root system property, which is read once when the class is initialised, so the
     * property must be set before the class is first used.
     */
    private final static String URL_ROOT = System.getProperty("hrservice.url_root", "https://api.company.example");

    public final static String URL_LOGIN = URL_ROOT + "/authorize";                         //登录
    public final static String URL_STRUCT = URL_ROOT + "/struct";                           //部门架构
    public final static String URL_STAFF = URL_ROOT + "/staff";                             //员工表
    public final static String URL_STAFF_INFO = URL_ROOT + "/staff/info";                   //员工详情
    public final static String URL_CHANGE_PSW = URL_ROOT + "/staff/passwd";                 //修改密码
    public final static String URL_SPP = URL_ROOT + "/privacy/set";                         //设置密码
    public final static String URL_VPP = URL_ROOT + "/privacy/verify";                      //验证密码
    public final static String URL_VACATION = URL_ROOT + "/vacation";                       //年假休假
    public final static String URL_VACATION_ITEM = URL_ROOT + "/vacation/getannual";        //年假休假详情列表
    public final static String URL_WORKLOG = URL_ROOT + "/worklog";                         //工作日志列表
    public final static String URL_SALARY = URL_ROOT + "/salary";                           //工资表
    public final static String URL_UP_PIC = URL_ROOT + "/staff/uppic";                      //上传头像
    public final static String URL_WORKLOG_ANALYSIS = URL_ROOT + "/worklog/analysis";       //工作日志分析
    public final static String URL_MESSAGE_STATUS = URL_ROOT + "/message/status";           //获取消息缺省配置
    public final static String URL_MESSAGE_ENABLED = URL_ROOT + "/message/enabled";         //设置允许批量接受消息
    public final static String URL_MESSAGE_DISABLED = URL_ROOT + "/message/disabled";       //设置禁止批量接受消息
    public final static String URL_MESSAGE_DISTURB = URL_ROOT + "/message/disturb/";        //勿扰设置
    public final static String URL_MESSAGE_READ = URL_ROOT + "/message/ready";              //消息阅读
    public final static String URL_MESSAGE = URL_ROOT + "/message/";                        //消息列表
    public final static String URL_APPROVE = URL_ROOT + "/page/approve";                    //审批
    /**
     * The upgrade address has its own property and does not build on URL_ROOT. MyRequestManager
     * compares request URLs with this exact string to decide whether to skip the version check.
     */
    public final static String URL_UPGRADE = System.getProperty("hrservice.url_upgrade", "https://updates.example/update");              //软件升级
    public final static String URL_MEETING = URL_ROOT + "/page/meeting";                    //会议
    public final static String URL_FEEDBACK = URL_ROOT + "/page/help/index";                //反馈
    /**
     * Lazily created singleton; the class has no instance fields, so every caller shares the same
     * stateless object.
     */
    private static RequestEntrance mInstance = null;

    private RequestEntrance() {

    }

    public static RequestEntrance getInstance() {
        if (mInstance == null) {
            mInstance = new RequestEntrance();
        }
        return mInstance;
    }


    /**
     * 获取后台登陆返回数据
     */
    public void getDetail(String tag, String account, String password, MyResponseListener listener) {
        // The login map is sent exactly as it is built here, without Tools.getParamsOfMap, unlike
        // the other calls.
        String deviceid = Tools.getIMEI(App.getApp());
        KLog.e(deviceid);
        String timestamp = Tools.getUnixTimestamp();
        // The password is put through getMD5Str32, that result is concatenated with the current
        // timestamp, and the string is put through getMD5Str32 again. The same timestamp is sent
        // alongside it.
        String signature = Tools.getMD5Str32(Tools.getMD5Str32(password) + timestamp);
        HashMap<String, String> map = new HashMap<>();
        map.put("username", account);
        map.put("deviceid", deviceid);
        map.put("timestamp", timestamp);
        // The installed version code is sent as decimal text, for example 12 becomes "12".
        map.put("version", Tools.getAppVersionCode(App.getApp()) + "");
        map.put("signature", signature);
        MyRequestManager.getInstance().startRequest(tag, URL_LOGIN, map, listener);
    }

    /**
     * 获取部门架构
     */
    public void getStruct(String tag, MyResponseListener listener) {
        MyRequestManager.getInstance().startRequest(tag, URL_STRUCT, Tools.getParamsOfMap(null), listener);
    }

    /**
     * 获取通讯录信息
     */
    public void getStaffs(String tag, MyResponseListener listener) {
        MyRequestManager.getInstance().startRequest(tag, URL_STAFF, Tools.getParamsOfMap(null), listener);
    }

    /**
     * 获取员工详细信息
     */
    public void getStaffInfo(String tag, String staffID, MyResponseListener listener) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("staff_id", staffID);
        MyRequestManager.getInstance().startRequest(tag, URL_STAFF_INFO, Tools.getParamsOfMap(hashMap), listener);
    }

    /**
     * 修改登陆密码
     */
    public void changePsw(String tag, String oldpasswd, String newpasswd, MyResponseListener listener) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Eight random digits, each 0 to 9 with leading zeros kept, for example "04718263". This
        // string is sent as rand and also salts the old password, in the same way the timestamp
        // salts the password at login.
        StringBuilder number = new StringBuilder();
        Random random = new Random();
        // 0~9的随机数字
        for (int i = 0; i < 8; i++) {
            number.append(random.nextInt(10));
        }
        hashMap.put("rand", number.toString());
        hashMap.put("oldpasswd", Tools.getMD5Str32(Tools.getMD5Str32(oldpasswd) + number.toString()));
        // newpasswd is added exactly as the caller supplies it.
        hashMap.put("newpasswd", newpasswd);
        MyRequestManager.getInstance().startRequest(tag, URL_CHANGE_PSW, Tools.getParamsOfMap(hashMap), listener);
    }

    /**
     * 设置隐私密码
     */
    public void setPrivacyPsw(String tag, String old_psw, String new_psw, MyResponseListener listener) {
        HashMap<String, String> hashMap = new HashMap<>();
        // key carries new_psw as given, while verify carries old_psw put through getMD5Str32.
        hashMap.put("key", new_psw);
        hashMap.put("verify", Tools.getMD5Str32(old_psw));
        MyRequestManager.getInstance().startRequest(tag, URL_SPP, Tools.getParamsOfMap(hashMap), listener);
    }

    /**
     * 验证隐私密码
     */
    public void verifyPrivacyPsw(String tag, String verify, MyResponseListener listener) {
        HashMap<String, String> hashMap = new HashMap<>();
        // verify is computed the same way as in setPrivacyPsw and salary: the plain input put
        // through getMD5Str32 once, with no salt.
        hashMap.put("verify", Tools.getMD5Str32(verify));
        MyRequestManager.getInstance().startRequest(tag, URL_VPP, Tools.getParamsOfMap(hashMap), listener);
    }

    /**
     * 返回工资信息
     */
    public void salary(String tag, String verify, String month, MyResponseListener listener) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The salary query also needs the privacy password, hashed exactly as in verifyPrivacyPsw.
        hashMap.put("verify", Tools.getMD5Str32(verify));
        hashMap.put("month", month);
        MyRequestManager.getInstance().startRequest(tag, URL_SALARY, Tools.getParamsOfMap(hashMap), listener);
    }

    /**
     * 返回工作日志
     */
    public void worklog(String tag, int page, int pageCount, MyResponseListener listener) {
        // The values here are Integers, unlike the String maps of the other calls, and they are
        // handed to getParamsOfMap as they are.
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("page", page);
        hashMap.put("pageCount", pageCount);
        MyRequestManager.getInstance().startRequest(tag, URL_WORKLOG, Tools.getParamsOfMap(hashMap), listener);
    }

    /**
     * 设置头像
     */
    public void uppic(String tag, String pic, MyResponseListener listener) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("pic", pic);
        MyRequestManager.getInstance().startRequest(tag, URL_UP_PIC, Tools.getParamsOfMap(hashMap), listener);
    }

    /**
     * 工作日志分析
     */
    public void worklogAnalysis(String tag, String month, MyResponseListener listener) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("month", month);
        MyRequestManager.getInstance().startRequest(tag, URL_WORKLOG_ANALYSIS, Tools.getParamsOfMap(hashMap), listener);
    }

    /**
     * 获取消息缺省配置
     */
    public void messageStatus(String tag, MyResponseListener listener) {
        MyRequestManager.getInstance().startRequest(tag, URL_MESSAGE_STATUS, Tools.getParamsOfMap(null), listener);
    }

    /**
     * 设置是否批量接收消息
     */
    public void messagePushEnabled(String tag, boolean enabled, MyResponseListener listener) {
        String url;
        // Both choices send a request with no extra fields: true posts to URL_MESSAGE_ENABLED and
        // false posts to URL_MESSAGE_DISABLED.
        if (enabled) {
            url = URL_MESSAGE_ENABLED;
        } else {
            url = URL_MESSAGE_DISABLED;
        }
        MyRequestManager.getInstance().startRequest(tag, url, Tools.getParamsOfMap(null), listener);
    }

    /**
     * 勿扰设置
     */
    public void messageDisturb(String tag, int mode, String distime_start, String distime_end, MyResponseListener listener) {
        HashMap<String, String> hashMap = new HashMap<>();
        // mode + "" turns the int into decimal text, for example 1 becomes "1"; the start and end
        // times are sent as given.
        hashMap.put("disturb", mode + "");
        hashMap.put("distime_start", distime_start);
        hashMap.put("distime_end", distime_end);
        MyRequestManager.getInstance().startRequest(tag, URL_MESSAGE_DISTURB, Tools.getParamsOfMap(hashMap), listener);
    }

    /**
     * 获取消息
     */
    public void message(String tag, String page, String pageCount, MyResponseListener listener) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Appending "" leaves a String page unchanged, except that a null page becomes the text
        // "null". pageCount has no such step, so a null pageCount stays null in the map.
        hashMap.put("page", page + "");
        hashMap.put("pageCount", pageCount);
        MyRequestManager.getInstance().startRequest(tag, URL_MESSAGE, Tools.getParamsOfMap(hashMap), listener);
    }

    /**
     * 设置消息为已阅读
     */
    public void read_message(String tag, String msgid, MyResponseListener listener) {
        HashMap<String, String> hashMap = new HashMap<>();
        // As with page above, appending "" turns only a null msgid into the text "null".
        hashMap.put("msgid", msgid + "");
        MyRequestManager.getInstance().startRequest(tag, URL_MESSAGE_READ, Tools.getParamsOfMap(hashMap), listener);
    }

    /**
     * 年假页面加载数据
     */
    public void vacation(String tag, MyResponseListener listener) {
        MyRequestManager.getInstance().startRequest(tag, URL_VACATION, Tools.getParamsOfMap(null), listener);
    }

    /**
     * 年假详情列表
     */
    public void vacation_item(String tag, MyResponseListener listener) {
        MyRequestManager.getInstance().startRequest(tag, URL_VACATION_ITEM, Tools.getParamsOfMap(null), listener);
    }

    /**
     * Calls the upgrade endpoint directly. Because the URL equals URL_UPGRADE, the response
     * reaches the listener even when the installed version differs from the server's.
     */
    public void update(String tag, MyResponseListener listener) {
        MyRequestManager.getInstance().startRequest(tag, URL_UPGRADE, Tools.getParamsOfMap(null), listener);
    }

}
