/*
 * Shows the app version and hides the marketing team contact unless the stored app setting turns
 * it on.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.util.Util;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView)findViewById(R.id.version_name)).setText(String.format("Version %s", BuildConfig.VERSION_NAME));
        AppSetting setting = Util.getAppSetting(this);
        // With no stored setting the contact is hidden too, so it shows only when a setting exists
        // and its flag is true.
        if (setting == null || setting.isShow_marketing_team_contact() == false) {
            findViewById(R.id.marketing_team_contact).setVisibility(View.GONE);
        }
    }
}
