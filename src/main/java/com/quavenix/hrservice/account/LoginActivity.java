/*
 * Login screen: reads an account and password, sends them to the server, stores the returned
 * identity, then fetches the staff record and routes to password reset, the main screen or
 * privacy-password setup. onCreate binds the views and adds a layout listener that scrolls the
 * form up when the soft keyboard opens. It also shows each field's clear button only while the
 * field has text, and asks for the phone-state permission, closing the screen if it is refused. A
 * login click drives the chain onClick, afterIdentity, getStaffInfo, with showLoading and
 * hideLoading around the first request. The account and password fields carry the typed values
 * from the click into the later callbacks.
 */
package com.quavenix.hrservice.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.socks.library.KLog;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.bean.BeanLoginIdentity;
import com.quavenix.hrservice.main.MainActivity;
import com.quavenix.hrservice.net.ApiResponse;
import com.quavenix.hrservice.net.MyResponseListener;
import com.quavenix.hrservice.net.RequestEntrance;
import com.quavenix.hrservice.utils.JsonParse;
import com.quavenix.hrservice.utils.ToastUtils;
import com.quavenix.hrservice.widget.ProgressDialogBar;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    /**
     * Created on the first showLoading and reused for later attempts; null until then, which
     * hideLoading checks.
     */
    private ProgressDialogBar progressDialogBar;
    /**
     * Set on each login click; getStaffInfo later hands it to the reset screen as the old password
     * on first login.
     */
    private String password;
    private String account;
    @Bind(R.id.login_account_edt)
    EditText login_account_edt;
    @Bind(R.id.login_password_edt)
    EditText login_password_edt;
    @Bind(R.id.login_clear_account)
    View login_clear_account;
    @Bind(R.id.login_clear_psw)
    View login_clear_psw;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        // Fills the @Bind fields through the view binder; every use of the edit texts and clear
        // views below relies on this having run.
        ButterKnife.bind(this);
        mScrollView = (ScrollView) findViewById(R.id.login_scroll);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Full display height in pixels, used as the yardstick for keyboard detection below.
        height = wm.getDefaultDisplay().getHeight();
        root = findViewById(R.id.hehe);
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 布局底部缩小超过屏幕高度的三分之一时视为软键盘弹出
                boolean keyBoardShow = (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > height / 3));
                // Example: with height 1920 the threshold is 640, so a bottom that drops from 1920
                // to 1100 (820 px) counts as the keyboard and a drop of 300 does not. Zero
                // bottoms, as on the first layout, never count.
                if (keyBoardShow) {
                    // Waits 300 ms so the resize has settled, then scrolls to root's full height,
                    // which brings the bottom of the form into view.
                    mScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.smoothScrollTo(0, root.getHeight());
                        }
                    }, 300);
                }
            }
        });
        // Focuses the account field at start and asks the input method to show the keyboard for
        // its window.
        login_account_edt.requestFocus();
        login_account_edt.setFocusable(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInputFromInputMethod(login_account_edt.getWindowToken(), 0);
        // Shows the account clear button only while the field holds text. setText("") from the
        // clear button runs this watcher again and hides the button.
        login_account_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = login_account_edt.getText().toString().length();
                if (length == 0) {
                    login_clear_account.setVisibility(View.GONE);
                } else {
                    login_clear_account.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same rule for the password field and its clear button.
        login_password_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = login_password_edt.getText().toString().length();
                if (length == 0) {
                    login_clear_psw.setVisibility(View.GONE);
                } else {
                    login_clear_psw.setVisibility(View.VISIBLE);
                }
            }
        });
        //申请读取手机状态权限
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_READ_PHONE_STATE);
    }

    /**
     * Request code that ties the permission request in onCreate to the answer in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_READ_PHONE_STATE = 12;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_READ_PHONE_STATE: {
                // An empty result array means the request was interrupted, and it is handled like
                // a denial: a toast, then the screen closes, so login can't go on without
                // READ_PHONE_STATE.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showShort(R.string.lack_permission);
                    this.finish();
                    return;
                }
                break;
            }
        }
    }

    private int height;
    private View root;
    private ScrollView mScrollView;


    /**
     * The view binder attaches a debouncing listener for both clear buttons and the login button;
     * any other id falls through the switch with no effect.
     */
    @OnClick({R.id.login_clear_account, R.id.login_btn, R.id.login_clear_psw})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_clear_account:
                login_account_edt.setText("");
                break;
            case R.id.login_clear_psw:
                login_password_edt.setText("");
                break;
            case R.id.login_btn:
                account = login_account_edt.getText().toString();
                password = login_password_edt.getText().toString();
                // If either field is empty, a toast is shown and no request is sent. For example,
                // an account that is filled in with a blank password never reaches the server.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtils.showShort(R.string.login_tip_1);
                } else {
                    // The progress dialog can't be cancelled, so it blocks further clicks until
                    // hideLoading runs in one of the callbacks.
                    showLoading();
                    RequestEntrance.getInstance().getDetail(getLocalClassName(), account, password, new MyResponseListener<ApiResponse<BeanLoginIdentity>>(null) {
                        // afterIdentity runs first because getStaffInfo and the push alias below
                        // both read the staff id from UserConfig, where afterIdentity saves the
                        // parsed identity.
                        @Override
                        public void onSuccess(String result) {
                            afterIdentity(result);//用户信息写入
                            getStaffInfo();//获取用户信息,在getStaffInfo成功后进行其他的跳转与处理
                            //设置极光推送别名
                            JPushInterface.setAlias(LoginActivity.this, UserConfig.getStaff_id(), new TagAliasCallback() {
                                @Override
                                public void gotResult(int i, String s, Set<String> set) {
                                    // The alias result is only logged: the status code, the alias,
                                    // and the tag count when tags come back.
                                    KLog.e(i);
                                    KLog.e(s);
                                    if (set != null) {
                                        KLog.e(set.size());
                                    }
                                }
                            });
                            // Runs right after getStaffInfo is started, not after it answers, so
                            // the dialog is gone while the staff record is still loading.
                            hideLoading();
                        }

                        @Override
                        public void onFailed(String code, String msg) {
                            // The server's message is logged and toasted, and the user stays on
                            // this screen to retry.
                            KLog.d(msg);
                            ToastUtils.showShort(msg);
                            hideLoading();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Fetches the staff record for the stored staff id and saves its JSON and entry date in
     * UserConfig. It then picks the next screen: password reset on first login, the main screen if
     * a privacy password exists, otherwise a dialog offering privacy-password setup.
     */
    private void getStaffInfo() {
        RequestEntrance.getInstance().getStaffInfo(getLocalClassName(), UserConfig.getStaff_id(), new MyResponseListener(null) {
            @Override
            public void onSuccess(String resultJson) {
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    UserConfig.saveMineJson(jsonObject.toString());
                    // getString throws JSONException when "entrydate" is missing, which lands in
                    // the catch below. By then the JSON has already been saved, but no navigation
                    // happens.
                    String entrydate = jsonObject.getString("entrydate");
                    UserConfig.setEntrydate(entrydate);
                    KLog.e(entrydate);
                    if (UserConfig.is_first_login()) {
                        // The login password goes both into UserConfig and into the "old_psw"
                        // extra, which ResetPswActivity sends to the server as the old password.
                        UserConfig.setOldPsw(password);
                        Intent intent = new Intent(LoginActivity.this, ResetPswActivity.class);
                        intent.putExtra("old_psw", password);
                        startActivity(intent);
                        finish();
                    } else {
                        if (UserConfig.isHas_privacy_psw()) {//不是第一次登陆,并且设置了隐私密码,进入主页面
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        } else {//不是第一次登陆,没有设置隐私密码,跳转到设置隐私密码,不设置则进入主页面
                            // With cancelable false the dialog can't be dismissed by back or an
                            // outside touch, so the user must pick a button, and either choice
                            // finishes this screen.
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(LoginActivity.this);
                            builder.title(R.string.tip).content(R.string.lack_pp);
                            builder.negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                    finish();
                                }
                            });
                            builder.positiveText(R.string.to_set).onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    Intent intent = new Intent(LoginActivity.this, SetPrivacyPswActivity.class);
                                    // Marks this screen as the caller; ResetPswActivity sends
                                    // "RESETPSW" on the same route.
                                    intent.putExtra("from", "LOGINACTIVITY");
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            builder.cancelable(false);
                            builder.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(R.string.exception_json);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // Only a toast is shown. The identity and logged-in flag saved by afterIdentity
                // stay in place, and the user remains on the login screen.
                ToastUtils.showShort(msg);
            }
        });
    }


    /**
     * Parses the login response into BeanLoginIdentity and hands it to UserConfig; called from the
     * login success callback before getStaffInfo.
     */
    public void afterIdentity(String string) {//登录成功后调用如下函数
        BeanLoginIdentity identity = (BeanLoginIdentity) JsonParse.jsonToObject(string, BeanLoginIdentity.class);
        UserConfig.saveConfig(identity);//存储身份信息数据到本地用户配置系统
        UserConfig.setIs_login(true, this);//已登录,true
    }

    /**
     * Sets the message and the non-cancelable flags on every call, so a reused dialog behaves the
     * same each time.
     */
    public void showLoading() {
        if (progressDialogBar == null) {
            progressDialogBar = ProgressDialogBar.createDialog(this);
        }
        progressDialogBar.setProgressMsg(getString(R.string.waiting));
        progressDialogBar.setCanceledOnTouchOutside(false);
        progressDialogBar.setCancelable(false);
        progressDialogBar.show();
    }

    /**
     * Does nothing if showLoading never ran.
     */
    public void hideLoading() {
        if (progressDialogBar != null) {
            progressDialogBar.dismiss();
        }
    }

}
