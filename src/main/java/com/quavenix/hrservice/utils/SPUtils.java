/*
 * Reads and writes string and boolean values in a named private preferences file, opened through
 * the application object on every call.
 */
package com.quavenix.hrservice.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavenix.hrservice.app.App;

/**
 * SharedPreferences 读写，写入用 commit 同步完成
 */
public class SPUtils {

    private static SharedPreferences getSp(String file) {
        return App.getApp().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void setValue(String file, String key, String value) {
        getSp(file).edit().putString(key, value).commit();
    }

    public static void setValue(String file, String key, boolean value) {
        getSp(file).edit().putBoolean(key, value).commit();
    }

    /**
     * A key must be read with the same type it was stored with, or SharedPreferences throws
     * ClassCastException; the default is returned only when the key is absent.
     */
    public static String getValue(String file, String key, String defValue) {
        return getSp(file).getString(key, defValue);
    }

    public static boolean getValue(String file, String key, boolean defValue) {
        return getSp(file).getBoolean(key, defValue);
    }
}
