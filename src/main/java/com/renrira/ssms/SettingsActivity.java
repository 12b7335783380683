package com.renrira.ssms;

import android.os.Bundle;

import com.renrira.ssms.base.BaseActivity;

/**
 * The drawer's Settings screen: the toolbar and the drawer, with no settings of its own yet.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }
}
