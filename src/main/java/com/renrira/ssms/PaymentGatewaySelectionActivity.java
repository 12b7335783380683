/*
 * Shows the payment gateway selection layout on creation; the rest of onCreate reads the current
 * student's school through Util.getStudent.
 */
package com.renrira.ssms;

import android.os.Bundle;

import com.renrira.ssms.base.AbstractActivity;
import com.renrira.ssms.util.Util;

public class PaymentGatewaySelectionActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_gateway_selection);

        Util.getStudent(PaymentGatewaySelectionActivity.this).getSchool();
    }
}
