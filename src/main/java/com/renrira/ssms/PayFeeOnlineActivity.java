/*
 * Shows the pay-fee-online layout and then calls setupDrawer, inherited from BaseActivity, once
 * the content view is in place.
 */
package com.renrira.ssms;

import android.os.Bundle;

import com.renrira.ssms.base.BaseActivity;

public class PayFeeOnlineActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fee_online);
        setupDrawer();
    }
}
