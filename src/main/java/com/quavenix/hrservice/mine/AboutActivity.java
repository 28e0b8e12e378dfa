/*
 * About screen: shows the app's label and installed version name, and starts an update check
 * through UpdateChecker when its row is tapped.
 */
package com.quavenix.hrservice.mine;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavenix.hrservice.R;
import com.quavenix.hrservice.app.BaseActivity;
import com.quavenix.hrservice.update.UpdateChecker;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initToolbar(R.string.about_title, true);

        TextView about_name = (TextView) findViewById(R.id.about_name);
        TextView about_version = (TextView) findViewById(R.id.about_version);

        // loadLabel returns the application label from the manifest, resolved through the app's
        // resources.
        about_name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        try {
            // Reads the running package's own entry; if NameNotFoundException is thrown, the
            // version line keeps the text the layout gave it.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            about_version.setText(getString(R.string.about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        findViewById(R.id.about_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts its own check; nothing here merges or blocks repeated taps.
                new UpdateChecker().getUpData(AboutActivity.this, true, getLocalClassName());
            }
        });
    }
}
