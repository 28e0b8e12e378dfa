/*
 * Mixed helpers for device identity, time, hashing, connectivity, unit conversion and Base64
 * encoding. Their main consumer in this file is getParamsOfMap, which builds a request's parameter
 * map by combining UserConfig values, getUnixTimestamp, getAppVersionCode and a getMD5Str32
 * signature with the caller's own parameters. handlePath only forwards to WorkNewsFragment.
 */
package com.quavenix.hrservice.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.quavenix.hrservice.account.UserConfig;
import com.quavenix.hrservice.app.App;
import com.quavenix.hrservice.app.BaseActivity;
import com.quavenix.hrservice.work_news.WorkNewsFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class Tools {

    /**
     * 设备标识：优先取 IMEI，系统不给时用 ANDROID_ID，都没有时返回 ""
     */
    public static String getIMEI(Context context) {
        // getDeviceId can throw SecurityException without the phone permission; that case is
        // treated like no IMEI and falls through to ANDROID_ID.
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            id = null;
        }
        if (id == null || id.length() == 0) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * 当前时间戳（秒）
     */
    public static String getUnixTimestamp() {
        // Whole seconds since the epoch; the millisecond remainder is dropped by integer division.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 32 位小写 MD5，null 按 "" 计算
     */
    public static String getMD5Str32(String s) {
        if (s == null) {
            s = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0..255, so byte -1 prints as "ff"
                // and each of the 16 bytes gives exactly two hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns 0 when the package can't be found, so callers get a number rather than an
            // exception.
            return 0;
        }
    }

    /**
     * 会话参数：staff_id、token、deviceid、timestamp、version、signature，再加上请求参数
     * （请求参数里的 staff_id 指要查的员工，会盖过自己的）
     */
    public static HashMap<String, String> getParamsOfMap(HashMap<String, ? extends Object> map) {
        HashMap<String, String> params = new HashMap<>();
        String token = UserConfig.getToken();
        String timestamp = getUnixTimestamp();
        params.put("staff_id", emptyIfNull(UserConfig.getStaff_id()));
        params.put("token", emptyIfNull(token));
        params.put("deviceid", emptyIfNull(UserConfig.getDeviceid()));
        params.put("timestamp", timestamp);
        params.put("version", String.valueOf(getAppVersionCode(App.getApp())));
        // The signature is the MD5 of token, timestamp and secret key joined with nothing between
        // them, each null taken as empty; e.g. token "t1", timestamp "1000" and key "k" hash the
        // string "t11000k". The sent timestamp is the same value, read once above.
        params.put("signature", getMD5Str32(emptyIfNull(token) + timestamp + emptyIfNull(UserConfig.getSecretkey())));
        // Request entries are put last, so a caller's key such as staff_id replaces the session
        // value; null values are sent as empty strings and others through String.valueOf.
        if (map != null) {
            for (Map.Entry<String, ? extends Object> entry : map.entrySet()) {
                params.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        return params;
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when the service is missing, no network is active, or the active one is not
        // connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dp2px(int dp) {
        float density = App.getApp().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 5dp at density 1.5 gives
        // 7.5 + 0.5 = 8.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 文件内容转为 Base64（不换行）
     */
    public static String encodeBase64File(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // NO_WRAP keeps the whole encoding on one line, built from the file fully read into
            // memory; the stream is closed in finally and any read exception propagates to the
            // caller.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }

    public static void handlePath(String msgid, String path, BaseActivity activity) {
        WorkNewsFragment.handlePath(msgid, path, activity);
    }
}
