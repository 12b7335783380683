// Stand-in for the Atom mobile payment SDK: a billing service that can't be reached here. The
// payment screen answers unpaid at once. Only test code sets paid; then it reports the payment to
// the return URL ("ru" extra) with a form POST of mer_txn, amt and status, as the gateway would,
// and answers paid.
package com.atom.mobilepaymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Payment screen. It reads the "txnid", "amt" and "ru" extras and answers with the extras "status"
 * and "responseKeyArray" / "responseValueArray" (mer_txn, amt and status).
 */
public class PayActivity extends Activity {

    /**
     * Whether the payment screen reports the payment as made. Only test code sets it.
     */
    public static boolean paid = false;

    private static final String[] RESPONSE_KEYS = {"mer_txn", "amt", "status"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("Payment gateway stand-in");
        setContentView(view);

        final String txnId = getIntent().getStringExtra("txnid");
        final String amount = getIntent().getStringExtra("amt");
        if (!paid) {
            answer(new String[]{txnId, amount, "failure"}, RESULT_CANCELED);
            return;
        }
        final String returnUrl = getIntent().getStringExtra("ru");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String[] values = {txnId, amount, "success"};
                post(returnUrl, values);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        answer(values, RESULT_OK);
                    }
                });
            }
        }).start();
    }

    private void answer(String[] values, int resultCode) {
        Intent data = new Intent();
        data.putExtra("status", values[2]);
        data.putExtra("responseKeyArray", RESPONSE_KEYS);
        data.putExtra("responseValueArray", values);
        setResult(resultCode, data);
        finish();
    }

    private static void post(String url, String[] values) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < RESPONSE_KEYS.length; i++) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(RESPONSE_KEYS[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(values[i], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
