/*
 * Screen for changing the login password: it checks the three entered values locally, sends the
 * change request, then routes the user onward. onCreate inflates the layout and lets ButterKnife
 * fill the three EditText fields before onClick can read them. onClick checks for blanks, then a
 * mismatch, then the password pattern, and stops with a toast at the first failure. On a "true"
 * reply it records that this is no longer a first login, then either opens the main screen or,
 * when no privacy password exists yet, asks whether to set one.
 */
package com.quavenix.hrservice.account;

import android.content.Intent;
import android.os.Bundle;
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

public class ChangePswActivity extends BaseActivity {

    @Bind(R.id.clp_old_edt)
    EditText clpOldEdt;
    @Bind(R.id.clp_new_edt)
    EditText clpNewEdt;
    @Bind(R.id.clp_confirm_edt)
    EditText clpConfirmEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_login_psw);
        // Must run after setContentView, since the views are looked up in the inflated layout.
        ButterKnife.bind(this);
        initToolbar(R.string.cp_title, true);
    }

    @OnClick(R.id.clp_save)
    public void onClick() {
        String old = clpOldEdt.getText().toString();
        String psw = clpNewEdt.getText().toString();
        String confirm = clpConfirmEdt.getText().toString();
        // Any empty box stops here, so the mismatch and pattern checks only ever see three
        // non-empty values.
        if (old.length() == 0 || psw.length() == 0 || confirm.length() == 0) {
            ToastUtils.showShort(R.string.lack_info);
        } else {
            if (!psw.equals(confirm)) {
                ToastUtils.showShort(R.string.cp_not_equals);
            } else {
                // Accepts 8 to 16 characters that also contain a digit plus a non-digit, or a
                // lowercase letter plus a non-lowercase character, or an uppercase letter plus a
                // non-uppercase character; for example "abcdefgh" fails, while "abcdefg1" passes
                // through the digit branch.
                String regex = "((?=.*[0-9])(?=.*[^0-9])|(?=.*[a-z])(?=.*[^a-z])|(?=.*[A-Z])(?=.*[^A-Z]))^.{8,16}$";

                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(psw);
                if (!m.matches()) {
                    ToastUtils.showShort(R.string.psw_rule);
                    return;
                }


                // The request carries the old and new passwords, and both listener callbacks call
                // hideLoading.
                RequestEntrance.getInstance().changePsw(getLocalClassName(), old, psw, new MyResponseListener(this) {
                    @Override
                    public void onSuccess(String result) {
                        // Only the exact reply "true" counts as success; any other text shows the
                        // failed toast.
                        if (result.equals("true")) {
                            ToastUtils.showShort("修改成功");
                            //无论如何 如果修改了密码，那么就一定不是第一次登录了。
                            UserConfig.setIs_first_login(false);
                            //有没有设置隐私密码
                            if (!UserConfig.isHas_privacy_psw()) {
                                //提示还没有设置隐私密码
                                MaterialDialog.Builder builder = new MaterialDialog.Builder(ChangePswActivity.this);
                                builder.title(R.string.tip)
                                        .content(R.string.lack_pp);
                                builder.negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        //如果点击的是取消
                                        Intent intent = new Intent(ChangePswActivity.this, MainActivity.class);
                                        //清除
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // With CLEAR_TOP, an existing MainActivity in the task
                                        // comes forward and the screens above it are closed.
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                builder.positiveText(R.string.to_set).onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        //如果点击的是设置
                                        Intent intent = new Intent(ChangePswActivity.this, SetPrivacyPswActivity.class);
                                        //不需要输入旧密码
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                // Blocking back-press and outside taps forces a choice between the
                                // two buttons, and both of them finish this screen.
                                builder.cancelable(false);
                                builder.show();
                            } else {
                                Intent intent = new Intent(ChangePswActivity.this, MainActivity.class);
                                //清除
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            ToastUtils.showShort(R.string.set_failed);
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // The server's message is both logged and shown, unlike the success path,
                        // which uses fixed strings.
                        KLog.e("code:" + code + ",msg:" + msg);
                        hideLoading();
                        ToastUtils.showShort(msg);
                    }
                });
            }
        }
    }
}
