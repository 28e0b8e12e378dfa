/*
 * Callback base for MyRequestManager: onSuccess receives the result field's text, onFailed a code
 * and message, and the activity hosts warning dialogs.
 */
package com.quavenix.hrservice.net;

import android.app.Activity;

public abstract class MyResponseListener<T> {
    private Activity activity;
    public MyResponseListener(Activity activity) {
        this.activity=activity;
    }

    public abstract void onSuccess(String result);//返回data部分数据

    public abstract void onFailed(String code, String msg);//返回错误信息


    /**
     * 获取BaseActivity
     */
    public Activity getBaseActivity() {
        return activity;
    }
}
