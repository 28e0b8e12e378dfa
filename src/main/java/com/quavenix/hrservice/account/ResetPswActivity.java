/*
 * First-login password change screen: the user types a new password twice, and after local checks
 * it is sent to the server along with the old password that LoginActivity passed in the "old_psw"
 * extra. A reply of exactly "true" clears the first-login flag. It then routes to the main screen
 * or to privacy-password setup, as LoginActivity does after login. The back key is swallowed, so
 * that route is the way forward from here.
 */
package com.quavenix.hrservice.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.socks.library.KLog;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.app.BaseActivity;
import com.quavenix.hrservice.main.MainActivity;
import com.quavenix.hrservice.net.MyResponseListener;
import com.quavenix.hrservice.net.RequestEntrance;
import com.quavenix.hrservice.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 第一次登陆跳转到重置密码页面
 */
public class ResetPswActivity extends BaseActivity {

    @Bind(R.id.resetpsw_new_edt)
    EditText resetpswNewEdt;
    @Bind(R.id.resetpsw_confirm_edt)
    EditText resetpswConfirmEdt;
    private String old_psw;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psw);
        initToolbar(R.string.reset_title, false);
        ButterKnife.bind(this);
        // Null if the extra is missing; the value is passed unchanged to changePsw.
        old_psw = getIntent().getStringExtra("old_psw");
    }

    @OnClick(R.id.resetpsw_save)
    public void onClick() {
        String new_psw = resetpswNewEdt.getText().toString();
        String confirm_psw = resetpswConfirmEdt.getText().toString();
        // Checks run in order: both fields filled, then equal, then the pattern. Each failure
        // shows its own toast and sends nothing.
        if (!TextUtils.isEmpty(new_psw) && !TextUtils.isEmpty(confirm_psw)) {
            if (!new_psw.equals(confirm_psw)) {
                ToastUtils.showShort(R.string.reset_not_equals_toast);
            } else {
                showLoading();
                // Requires a length of 8 to 16 and at least one of these pairs: a digit plus a
                // non-digit, a lowercase plus a non-lowercase, or an uppercase plus a
                // non-uppercase character. Example: "abcdefg1" passes, while "abcdefgh" and
                // "12345678" fail because every character falls in one class.
                Pattern pattern = Pattern.compile("((?=.*[0-9])(?=.*[^0-9])|(?=.*[a-z])(?=.*[^a-z])|(?=.*[A-Z])(?=.*[^A-Z]))^.{8,16}$");
                Matcher matcher = pattern.matcher(new_psw);
                // The loading dialog was shown just above, so it is hidden before returning.
                if (!matcher.matches()) {
                    hideLoading();
                    ToastUtils.showShort(R.string.psw_rule);
                    return;
                }
                RequestEntrance.getInstance().changePsw(getLocalClassName(), old_psw, new_psw, new MyResponseListener(this) {
                    @Override
                    public void onSuccess(String resultJson) {
                        // Any body other than the literal "true" counts as a failed change and
                        // shows set_failed.
                        if (resultJson.equals("true")) {
                            UserConfig.setIs_first_login(false);
                            hideLoading();
                            if (UserConfig.isHas_privacy_psw()) {//不是第一次登陆,并且设置了隐私密码,进入主页面
                                startActivity(new Intent(ResetPswActivity.this, MainActivity.class));
                                finish();
                            } else {//不是第一次登陆,没有设置隐私密码,跳转到设置隐私密码,不设置则进入主页面
                                // A dialog that can't be cancelled, as in LoginActivity: cancel
                                // goes to the main screen, and to_set goes to
                                // SetPrivacyPswActivity with from set to "RESETPSW". Both choices
                                // finish this screen.
                                MaterialDialog.Builder builder = new MaterialDialog.Builder(ResetPswActivity.this);
                                builder.title(R.string.tip).content(R.string.lack_pp);
                                builder.negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        startActivity(new Intent(ResetPswActivity.this, MainActivity.class));
                                        finish();
                                    }
                                });
                                builder.positiveText(R.string.to_set).onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        Intent intent = new Intent(ResetPswActivity.this, SetPrivacyPswActivity.class);
                                        intent.putExtra("from", "RESETPSW");
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                builder.cancelable(false);
                                builder.show();
                            }
                        } else {
                            hideLoading();
                            ToastUtils.showShort(R.string.set_failed);
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // The code and message are logged and the user sees a generic network
                        // error. The screen stays open, so the save can be tried again.
                        KLog.e("code:" + code + ",msg:" + msg);
                        hideLoading();
                        ToastUtils.showShort(R.string.net_error);
                    }
                });
            }
        } else {
            ToastUtils.showShort(R.string.reset_lack_toast);
        }

    }

    /**
     * The empty body disables the back key, keeping the user here until the password is changed.
     */
    @Override
    public void onBackPressed() {

    }
}
