/*
 * Shows the about screen: it puts the build's version name on screen and hides the marketing team
 * contact unless the app settings turn it on.
 */
package com.renrira.ssms.guest;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.BuildConfig;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.util.Util;

public class AboutSchoolGActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        TextView versionName = findViewById(R.id.version_name);
        // The version comes from BuildConfig at build time, so a version name of 2.1 shows as
        // "Version 2.1".
        versionName.setText(String.format("Version %s", BuildConfig.VERSION_NAME));

        AppSetting appSetting = Util.getAppSetting(this);
        // Missing settings count as off. The contact view is hidden when no AppSetting is found
        // and when its flag is false, and it stays visible only for a non-null setting whose flag
        // is true.
        if (appSetting == null || !appSetting.isShow_marketing_team_contact()) {
            findViewById(R.id.marketing_team_contact).setVisibility(View.GONE);
        }

    }
}
