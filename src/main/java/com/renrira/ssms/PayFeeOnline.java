/*
 * Opens the app setting's online payment URL, trimmed, with an ACTION_VIEW intent when it is
 * non-blank; a missing setting, null URL or blank URL such as "   " does nothing.
 */
package com.renrira.ssms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.util.Util;

public class PayFeeOnline {

    public static void makePayment(Context context) {
        AppSetting appSetting = Util.getAppSetting(context);
        String paymentUrl = null;
        if (appSetting != null && appSetting.getOnline_payment_url() != null && appSetting.getOnline_payment_url().trim().length() > 0) {
            paymentUrl = appSetting.getOnline_payment_url().trim();
        }

        if (paymentUrl != null && paymentUrl.length() > 0) {
            Uri webAddress = Uri.parse(paymentUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, webAddress);
            context.startActivity(intent);
        }
    }

}
