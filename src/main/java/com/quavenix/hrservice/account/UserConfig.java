/*
 * Keeps the signed-in user's session values in static fields mirrored in the hrservice
 * SharedPreferences file. init must run before the getters to reload them, and it reloads only
 * when the stored is_login flag is true, otherwise the fields keep their defaults. saveConfig
 * writes a whole login result at once, while each setter updates one field and writes it through
 * via SPUtils under the same key. The stored mine JSON and old password are not cached and are
 * read from the file on each call.
 */
package com.quavenix.hrservice.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.quavenix.hrservice.app.App;
import com.quavenix.hrservice.app.BaseActivity;
import com.quavenix.hrservice.bean.BeanLoginIdentity;
import com.quavenix.hrservice.bean.BeanStructStaff;
import com.quavenix.hrservice.utils.SPUtils;
import com.quavenix.hrservice.utils.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserConfig {

    public static boolean isTest =false;

    private static boolean is_login;// 是否已经登录

    private static String token;// 登录令牌
    private static String deviceid;
    private static String timeout;
    private static String secretkey;

    private static String staff_id;// 用户工号
    private static String entrydate;// 用户入职时间

    private static boolean is_first_login;
    /**
     * Whether a privacy-space password is set, and SetPrivacyPswActivity sets it true after the
     * server accepts one.
     */
    private static boolean has_privacy_psw;

    public static void init() {

        // Keys read here must match those written in saveConfig and the setters, for example the
        // privacy flag is stored under privacy and the first-login flag under firstlogin.
        SharedPreferences sp = App.getApp().getSharedPreferences("hrservice", Context.MODE_PRIVATE);

        is_login = sp.getBoolean("is_login", false);

        if (is_login) {
            // entrydate is read here but only setEntrydate writes it, since saveConfig leaves it
            // alone.
            staff_id = sp.getString("staff_id", "");
            entrydate = sp.getString("entrydate", "");
            token = sp.getString("token", "");
            deviceid = sp.getString("deviceid", "");
            timeout = sp.getString("timeout", "");
            secretkey = sp.getString("secretkey", "");
            has_privacy_psw = sp.getBoolean("privacy", false);
            is_first_login = sp.getBoolean("firstlogin", false);
        }

    }

    /**
     * 登录成功后保存用户信息，包括 staff_id、token、deviceid（设备标识）、timeout、secretkey、
     * is_first_login（是否第一次登录）、has_privacy_psw（是否设置私密空间密码）和登录状态
     *
     * @param beanLoginIdentity
     *            登录身份
     */
    public static void saveConfig(BeanLoginIdentity beanLoginIdentity) {
        token = beanLoginIdentity.getToken();
        staff_id = beanLoginIdentity.getStaff_id();
        // The device id comes from the phone via Tools.getIMEI, not from the login response.
        deviceid = Tools.getIMEI(App.getApp());
        timeout = beanLoginIdentity.getTimeout();
        secretkey = beanLoginIdentity.getSecretkey();
        is_first_login = beanLoginIdentity.isFirstlogin();
        has_privacy_psw = beanLoginIdentity.isPrivacy();

        is_login = true;

        SharedPreferences sp = App.getApp().getSharedPreferences("hrservice", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        editor.putString("staff_id", staff_id);
        editor.putBoolean("is_login", is_login);
        editor.putString("token", token);
        editor.putString("deviceid", deviceid);
        editor.putString("timeout", timeout);
        editor.putString("secretkey", secretkey);
        editor.putBoolean("firstlogin", is_first_login);
        editor.putBoolean("privacy", has_privacy_psw);

        // commit writes synchronously and returns only after the file is saved, so later reads of
        // the file see the new login.
        editor.commit();

    }

    public static String getStaff_id() {
        return staff_id;
    }

    public static void setStaff_id(String staff_id) {
        UserConfig.staff_id = staff_id;
        SPUtils.setValue("hrservice", "staff_id", UserConfig.staff_id);
    }

    public static String getEntrydate() {
        return entrydate;
    }

    public static void setEntrydate(String entrydate) {
        UserConfig.entrydate = entrydate;
        SPUtils.setValue("hrservice", "entrydate", UserConfig.entrydate);
    }

    /**
     * Only clears the flag, and the token and other values stay in memory and in the file until
     * the next saveConfig overwrites them.
     */
    public static void logout() {
        is_login = false;
        SPUtils.setValue("hrservice", "is_login", is_login);
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        UserConfig.token = token;
        SPUtils.setValue("hrservice", "token", UserConfig.token);
    }

    public static String getDeviceid() {
        return deviceid;
    }

    public static void setDeviceid(String deviceid) {
        UserConfig.deviceid = deviceid;
        SPUtils.setValue("hrservice", "deviceid", UserConfig.deviceid);
    }

    public static String getTimeout() {
        return timeout;
    }

    public static void setTimeout(String timeout) {
        UserConfig.timeout = timeout;
        SPUtils.setValue("hrservice", "timeout", UserConfig.timeout);
    }

    public static String getSecretkey() {
        return secretkey;
    }

    public static void setSecretkey(String secretkey) {
        UserConfig.secretkey = secretkey;
        SPUtils.setValue("hrservice", "secretkey", UserConfig.secretkey);
    }

    public static boolean isHas_privacy_psw() {
        return has_privacy_psw;
    }

    public static void setHas_privacy_psw(boolean has_privacy_psw) {
        UserConfig.has_privacy_psw = has_privacy_psw;
        SPUtils.setValue("hrservice", "privacy", UserConfig.has_privacy_psw);
    }

    public static boolean is_first_login() {
        return is_first_login;
    }

    public static void setIs_first_login(boolean is_first_login) {
        UserConfig.is_first_login = is_first_login;
        SPUtils.setValue("hrservice", "firstlogin", UserConfig.is_first_login);
    }

    public static boolean is_login() {
        return is_login;
    }

    /**
     * Setting false also opens LoginActivity, calls BaseActivity.logOut and stops push delivery,
     * while setting true resumes push. With a non-activity context, startActivity without
     * FLAG_ACTIVITY_NEW_TASK fails.
     */
    public static void setIs_login(boolean is_login, Context context) {
        UserConfig.is_login = is_login;
        SPUtils.setValue("hrservice", "is_login", UserConfig.is_login);
        if (!UserConfig.is_login) {
            context.startActivity(new Intent(context, LoginActivity.class));
            BaseActivity.logOut();
            JPushInterface.stopPush(context);
        } else {
            JPushInterface.resumePush(context);
        }
    }

    /**
     * 将mine的json信息保存在sharepreference中
     */
    public static void saveMineJson(String mine_json) {
        SPUtils.setValue("hrservice", "mine_json", mine_json);
    }

    // 保存旧密码
    public static void setOldPsw(String old_psw) {
        // Stored only in the file, under old_psw, and getOldPsw reads it back on each call.
        SPUtils.setValue("hrservice", "old_psw", old_psw);
    }

    public static String getOldPsw() {
        return SPUtils.getValue("hrservice", "old_psw", "");
    }

    /**
     * 从sharepreference中读取mine的json信息并转为员工信息的bean对象
     */
    public static BeanStructStaff getMine() {
        // Stays null when the stored text can't be parsed as a JSON object, for instance when
        // nothing has been saved yet. A missing key after that point throws too and leaves a
        // partly filled bean.
        BeanStructStaff struct_staff = null;
        String mine_json = SPUtils.getValue("hrservice", "mine_json", "");

        try {
            JSONObject jsonObject = new JSONObject(mine_json);
            struct_staff = new BeanStructStaff();
            struct_staff.name = jsonObject.getString("name");
            struct_staff.uname = jsonObject.getString("uname");
            struct_staff.toppic = jsonObject.getString("toppic");
            struct_staff.sex = jsonObject.getString("sex");
            JSONArray department = jsonObject.getJSONArray("department");
            StringBuilder sb = new StringBuilder();
            // Walks the department array from last to first and joins the parts with slashes, so
            // A, B, C becomes C/B/A.
            for (int i = department.length() - 1; i >= 0; i--) {
                sb.append("" + department.get(i));
                if (i != 0) {
                    sb.append("/");
                }
            }
            struct_staff.department = sb.toString();
            struct_staff.position = jsonObject.getString("position");
            struct_staff.telphone = jsonObject.getString("telphone");
            struct_staff.email = jsonObject.getString("email");
            struct_staff.wechat = jsonObject.getString("wechat");
        } catch (JSONException e) {
            // The exception is only printed, so callers must handle a null or partly filled
            // result.
            e.printStackTrace();
        }
        return struct_staff;
    }

}
