/*
 * Account settings screen with two rows, both handled by the activity itself as click listener.
 * The login password row opens the change screen. The privacy password row checks UserConfig's
 * flag and either goes to verifying the existing password or straight to setting a new one.
 */
package com.quavenix.hrservice.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavenix.hrservice.R;
import com.quavenix.hrservice.app.BaseActivity;

public class AccountSettingsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
        initToolbar(R.string.as_title, true);

        findViewById(R.id.as_change_login_psw).setOnClickListener(this);
        findViewById(R.id.as_privacy_psw).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; any id other than the two registered in onCreate reaches default
        // and does nothing.
        switch (v.getId()) {
            case R.id.as_change_login_psw:
                startActivity(new Intent(this, ChangePswActivity.class));
                break;
            case R.id.as_privacy_psw:
                // 已设置过隐私密码时先验证原密码再修改
                if (UserConfig.isHas_privacy_psw()) {
                    startActivity(new Intent(this, InputPrivacyPswActivity.class));
                } else {
                    startActivity(new Intent(this, SetPrivacyPswActivity.class));
                }
                break;
            default:
                break;
        }
    }
}
