/*
 * Screen for checking the current privacy password before it can be changed. An EditText collects
 * the characters, and a TextWatcher mirrors its length onto six dot images; once six characters
 * are present it sends them for verification. A "true" reply opens SetPrivacyPswActivity with the
 * entered value as the "old_psw" extra and closes this screen, while "false" clears the input so
 * the user can start over.
 */
package com.quavenix.hrservice.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.socks.library.KLog;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.app.BaseActivity;
import com.quavenix.hrservice.net.MyResponseListener;
import com.quavenix.hrservice.net.RequestEntrance;
import com.quavenix.hrservice.utils.ToastUtils;

public class InputPrivacyPswActivity extends BaseActivity {

    @Bind(R.id.spp_confirm)
    TextView sppConfirm;
    @Bind(R.id.spp_psw_1)
    ImageView sppPsw1;
    @Bind(R.id.spp_psw_2)
    ImageView sppPsw2;
    @Bind(R.id.spp_psw_3)
    ImageView sppPsw3;
    @Bind(R.id.spp_psw_4)
    ImageView sppPsw4;
    @Bind(R.id.spp_psw_5)
    ImageView sppPsw5;
    @Bind(R.id.spp_psw_6)
    ImageView sppPsw6;
    @Bind(R.id.spp_edt)//在六个空间上的一个edt 控制密码的输入
    EditText sppEdt;
    /**
     * Dot views in display order, filled in onCreate after ButterKnife.bind has set the six
     * fields.
     */
    private ImageView[] pswPoints;
    /**
     * Latest text of sppEdt, rewritten on every edit and later passed on as the old-password
     * extra.
     */
    private String old_psw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_privacy_psw);
        ButterKnife.bind(this);
        initToolbar(R.string.ipp_title, true);
        pswPoints = new ImageView[6];
        pswPoints[0] = sppPsw1;
        pswPoints[1] = sppPsw2;
        pswPoints[2] = sppPsw3;
        pswPoints[3] = sppPsw4;
        pswPoints[4] = sppPsw5;
        pswPoints[5] = sppPsw6;
        //文案
        sppConfirm.setText(R.string.ipp_input_old);
        //弹出键盘
        //获得焦点
        sppEdt.requestFocus();
        //使之获得焦点
        sppEdt.setFocusable(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //强制键盘弹出
        imm.showSoftInputFromInputMethod(sppEdt.getWindowToken(), 0);

        //edt 改变监听 添加小圆点
        sppEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: after three characters, dots 0 to 2 show the point drawable and dots 3
                // to 5 show the empty image.
                old_psw = sppEdt.getText().toString();
                int length = old_psw.length();
                // Assumes the text never exceeds six characters, because pswPoints has only six slots.
                for (int i = 0; i < length; i++) {
                    pswPoints[i].setImageResource(R.drawable.src_psw_point);
                }
                //如果长度小于6 则 将之后的fram 圆点设为空
                for (int i = length; i < 6; i++) {
                    pswPoints[i].setImageResource(R.mipmap.nothing);
                }
                //内容长度为6  则 发起网络
                if (length == 6) {
                    network(old_psw);
                }
            }
        });

    }

    private void network(String oldPsw) {
        // Both listener callbacks call hideLoading, so the loading indicator closes however the
        // request ends.
        showLoading();
        RequestEntrance.getInstance().verifyPrivacyPsw(getLocalClassName(), oldPsw, new MyResponseListener(this) {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                if (result.equals("true")) {
                    //验证成功，跳转到设置隐私密码页面
                    Intent intent = new Intent(InputPrivacyPswActivity.this, SetPrivacyPswActivity.class);
                    //传个原始的旧密码  以便提交的时候需要
                    intent.putExtra("old_psw", old_psw);
                    startActivity(intent);
                    finish();
                } else if (result.equals("false")) {//旧密码错误
                    ToastUtils.showShort(R.string.ipp_wrong_old);
                    sppEdt.setText("");
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                hideLoading();
                // On a network failure the text is kept, so all six dots stay filled.
                ToastUtils.showShort(R.string.net_error);
                KLog.e("code:" + code + ",msg:" + msg);
            }
        });

    }
}
