// Stand-in for the PayU UI checkout: a billing service that can't be reached here. The checkout
// answers unpaid at once. Only test code sets paid; then it reports the payment to the success URL
// with a form POST of txnid, amount and status, as the gateway would, and answers paid.
package com.payu.payuui.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.payu.india.Model.PaymentParams;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Checkout screen. It reads the "payment_params" extra and answers with the extras "payu_response"
 * (JSON with txnid, amount and status) and "result" (the status).
 */
public class PayUBaseActivity extends Activity {

    /**
     * Whether the checkout reports the payment as made. Only test code sets it.
     */
    public static boolean paid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("Payment gateway stand-in");
        setContentView(view);

        final PaymentParams params = (PaymentParams) getIntent().getSerializableExtra("payment_params");
        if (!paid) {
            answer(params, "failure", RESULT_CANCELED);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(params.getSurl(), response(params, "success"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        answer(params, "success", RESULT_OK);
                    }
                });
            }
        }).start();
    }

    private static Map<String, String> response(PaymentParams params, String status) {
        Map<String, String> response = new LinkedHashMap<>();
        response.put("txnid", params.getTxnId());
        response.put("amount", params.getAmount());
        response.put("status", status);
        return response;
    }

    private void answer(PaymentParams params, String status, int resultCode) {
        Intent data = new Intent();
        data.putExtra("payu_response", new JSONObject(response(params, status)).toString());
        data.putExtra("result", status);
        setResult(resultCode, data);
        finish();
    }

    private static void post(String url, Map<String, String> fields) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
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
