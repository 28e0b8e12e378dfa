/*
 * Collects a six-digit privacy password twice through an EditText whose length is echoed by six
 * dot images, and submits it once both entries match. On the sixth character the first entry is
 * stored in first_input and the field is cleared, and the second entry must equal it or the form
 * resets. network sends old_psw and first_input to the server, and on success it records the flag
 * in UserConfig and closes the screen. The re-enter link, a mismatch and any server failure all
 * return to the first-entry state.
 */
package com.quavenix.hrservice.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavenix.hrservice.R;
import com.quavenix.hrservice.app.BaseActivity;
import com.quavenix.hrservice.main.MainActivity;
import com.quavenix.hrservice.net.MyResponseListener;
import com.quavenix.hrservice.net.RequestEntrance;
import com.quavenix.hrservice.utils.ToastUtils;

public class SetPrivacyPswActivity extends BaseActivity {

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
    @Bind(R.id.spp_reinput)
    TextView sppReinput;
    @Bind(R.id.spp_edt)
    EditText sppEdt;

    /**
     * Dot images in order, so index i shows whether character i has been typed.
     */
    private ImageView[] pswPoints;
    /**
     * Holds the first six-character entry, and null or empty means the user is still on the first
     * entry.
     */
    private String first_input;
    private String old_psw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_privacy_psw);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // old_psw is sent as-is to setPrivacyPsw. Without it the second title is shown and an
        // empty old password is sent.
        old_psw = intent.getStringExtra("old_psw");
        if (old_psw != null) {
            initToolbar(R.string.spp_title1, true);
        } else {
            old_psw = "";
            initToolbar(R.string.spp_title2, true);
        }

        // Coming from login or password reset, back navigation opens MainActivity and then
        // finishes this screen.
        if (intent.hasExtra("from")) {
            String from = intent.getStringExtra("from");
            if ("LOGINACTIVITY".equals(from) || "RESETPSW".equals(from)) {
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(SetPrivacyPswActivity.this, MainActivity.class));
                        SetPrivacyPswActivity.this.finish();
                    }
                });
            }
        }


        // Focuses the input field and asks for the soft keyboard so digits can be typed at once.
        sppEdt.requestFocus();
        sppEdt.setFocusable(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInputFromInputMethod(sppEdt.getWindowToken(), 0);

        sppReinput.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        sppReinput.getPaint().setAntiAlias(true);
        sppConfirm.setText(R.string.reset_new_hint);
        sppConfirm.setVisibility(View.VISIBLE);
        // pswPoints must be filled before the watcher is attached, since afterTextChanged indexes
        // it directly.
        pswPoints = new ImageView[6];

        pswPoints[0] = sppPsw1;
        pswPoints[1] = sppPsw2;
        pswPoints[2] = sppPsw3;
        pswPoints[3] = sppPsw4;
        pswPoints[4] = sppPsw5;
        pswPoints[5] = sppPsw6;

        sppEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than s. For example, after three digits, dots 0 to 2 show
                // the point drawable and dots 3 to 5 show the empty one.
                String password = sppEdt.getText().toString();
                int length = password.length();
                for (int i = 0; i < length; i++) {
                    pswPoints[i].setImageResource(R.drawable.src_psw_point);
                }
                for (int i = length; i < 6; i++) {
                    pswPoints[i].setImageResource(R.mipmap.nothing);
                }
                if (length == 6) {
                    if (TextUtils.isEmpty(first_input)) {
                        first_input = password;
                        sppConfirm.setText(R.string.spp_confirm_again);
                        sppReinput.setVisibility(View.VISIBLE);
                        // Clearing the field re-enters afterTextChanged with length 0, which
                        // blanks all six dots, and since first_input is already set, that pass
                        // does nothing else.
                        sppEdt.setText("");
                    } else {
                        // Second full entry: a match submits, and a mismatch shows a tip and
                        // restarts from the first entry.
                        if (first_input.equals(password)) {
                            network();
                        } else {
                            ToastUtils.showShort(R.string.spp_tip_not_equals);
                            first_input = "";
                            sppReinput.setVisibility(View.GONE);
                            sppEdt.setText("");
                            sppConfirm.setText(R.string.reset_new_hint);
                        }
                    }
                }
            }
        });
    }


    /**
     * Discards the first entry so the next six digits are taken as a new first entry.
     */
    @OnClick(R.id.spp_reinput)
    public void onClick() {
        first_input = "";
        sppConfirm.setText(R.string.reset_new_hint);
        sppReinput.setVisibility(View.GONE);
        sppEdt.setText("");
    }

    /**
     * Shows the loading indicator and posts old_psw with the confirmed entry, and both callbacks
     * hide it again.
     */
    private void network() {
        showLoading();
        RequestEntrance.getInstance().setPrivacyPsw(getLocalClassName(), old_psw, first_input, new MyResponseListener(this) {
            @Override
            public void onSuccess(String resultJson) {
                hideLoading();
                // Only the literal response body true counts as success, and any other body is
                // treated as a failure and resets the form.
                if (resultJson.equals("true")) {
                    UserConfig.setHas_privacy_psw(true);
                    ToastUtils.showShort(R.string.set_succeed);
                    if (UserConfig.isHas_privacy_psw()) {
                        // Starts MainActivity only when getMainActivity returns null, then
                        // finishes this screen either way.
                        if (MainActivity.getMainActivity() == null) {
                            startActivity(new Intent(SetPrivacyPswActivity.this, MainActivity.class));
                        }
                        finish();
                    }
                } else {
                    ToastUtils.showShort(R.string.set_failed);
                    first_input = "";
                    // On failure the form resets to the first-entry state.
                    sppConfirm.setText(R.string.reset_new_hint);
                    sppReinput.setVisibility(View.GONE);
                    sppEdt.setText("");
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                hideLoading();
                ToastUtils.showShort(R.string.set_failed);
                first_input = "";
                sppConfirm.setText(R.string.reset_new_hint);
                sppReinput.setVisibility(View.GONE);
                sppEdt.setText("");
            }
        });
    }
}
