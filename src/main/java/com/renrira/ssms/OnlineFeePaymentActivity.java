/*
 * Loads the fee overview (next_installment and balance_fee), shows both amounts, and shows a
 * button for each gateway named both in the payment_gateways resource array and in the app
 * settings. A PayU or Atom button hands the next installment to its handler once the overview has
 * loaded. The gateway result returns through onActivityResult, and sendResponseToServer verifies
 * the transaction with the server before opening the completion or failure screen. The data field
 * links these steps, and button taps do nothing until it is set.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pg.atom.AtomPaymentHandler;
import com.renrira.ssms.pg.payu.PayuPaymentHandler;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class OnlineFeePaymentActivity extends BaseActivity {
    /**
     * Null until the fee overview request succeeds; the payment click listeners return early while
     * it is null.
     */
    private JsonObject data;
    private TextView feeBalanceView;
    private TextView payableAmountView;
    /**
     * Minimum PayU amount in rupees; also used in the messages shown by both gateway checks.
     */
    double amount = 100d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_fee_payment);
        // Called before the amount views are looked up, which works because the response is
        // handled later, on the main thread, after onCreate returns.
        fetchData();

        payableAmountView = (TextView) findViewById(R.id.payable_amount);
        feeBalanceView = (TextView) findViewById(R.id.total_fee_balance);

        View paytmMethodView = findViewById(R.id.paytm_method_view);
        View payUBizView = findViewById(R.id.pay_u_biz_view);
        View atomView = findViewById(R.id.atom_view);
        View noPaymentGatewayView = findViewById(R.id.no_payment_gateway);

        String[] gateways = getResources().getStringArray(R.array.payment_gateways);
        List<String> paymentGatewayList =  Util.getAppSetting(OnlineFeePaymentActivity.this).getPayment_gateways();

        if (paymentGatewayList != null && !paymentGatewayList.isEmpty()) {
            boolean hasPaymentGateway = false;
            Log.e("paymentGatewayList", paymentGatewayList.toString());
            // Walks the resource array, so a gateway shows only when the settings list also
            // contains its name, and any match sets hasPaymentGateway.
            for (String gateway : gateways) {
                Log.e("gateway", gateway);
                if (paymentGatewayList.contains(gateway)) {
                    hasPaymentGateway = true;
                    switch (gateway) {
                        case "paytm":
                            Toast.makeText(getBaseContext(), "Paytm Gateway is not implemented yet",Toast.LENGTH_SHORT).show();
                            break;
                        case "payu":
                            payUBizView.setVisibility(View.VISIBLE);
                            payUBizView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (null == data) return;

                                    // PayU rejects installments below amount, e.g. 80 shows "You
                                    // cannot make payment less than Rs. 100" while exactly 100
                                    // proceeds.
                                    if (Double.valueOf(data.get("next_installment").getAsString()) < amount) {
                                        Toast.makeText(OnlineFeePaymentActivity.this, "You cannot make payment less than Rs. "+Double.valueOf(amount).intValue(), Toast.LENGTH_LONG).show();
                                    } else {
                                        PayuPaymentHandler payuPaymentHandler = new PayuPaymentHandler(OnlineFeePaymentActivity.this,
                                                data.get("next_installment").getAsString());

                                        payuPaymentHandler.makePayment();
                                    }

                                }
                            });
                            break;
                        case "atom":
                            atomView.setVisibility(View.VISIBLE);
                            atomView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (null == data) return;
                                    // The Atom check rejects only zero or negative installments.
                                    if (Double.valueOf(data.get("next_installment").getAsString()) <= 0) {
                                        Toast.makeText(OnlineFeePaymentActivity.this, "You cannot make payment less than Rs. "+Double.valueOf(amount).intValue(), Toast.LENGTH_LONG).show();
                                    } else {
                                        AtomPaymentHandler atomPaymentHandler = new AtomPaymentHandler(OnlineFeePaymentActivity.this,
                                                data.get("next_installment").getAsString());

                                        atomPaymentHandler.makePayment();
                                    }

                                }
                            });
                            break;
                    }
                }
            }

            noPaymentGatewayView.setVisibility(hasPaymentGateway?View.GONE:View.VISIBLE);
        } else {
            // With no gateway list in the settings, only the no-gateway notice stays visible.
            paytmMethodView.setVisibility(View.GONE);
            noPaymentGatewayView.setVisibility(View.VISIBLE);
        }
    }

    private void fetchData() {
        showProgress("Loading data..");

        Student student = Util.getStudent(this);

        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.feeOverview("mobile", student.getToken());
        call.enqueue(new CallbackHandler<JsonObject>(this, true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(JsonObject object) {
                hideProgress();
                data = object;
                // Both values are read as strings from the overview and formatted for display by
                // Util.formatRupee.
                payableAmountView.setText(Util.formatRupee(OnlineFeePaymentActivity.this, object.get("next_installment").getAsString()));
                feeBalanceView.setText(Util.formatRupee(OnlineFeePaymentActivity.this,object.get("balance_fee").getAsString()));
            }
        });
    }

    private void sendResponseToServer(String gateway, String txnid, String amount, String response, String result) {
        showProgress("Verifying...");
        Student student = Util.getStudent(this);

        AppService service = ServiceLoader.createService(AppService.class);
        // Only the gateway name and transaction id go to the server; the server's reply decides
        // the outcome.
        Call<ZResponse> call = service.verifyTransaction("mobile", student.getToken(), gateway, txnid);
        call.enqueue(new CallbackHandler<JsonObject>(this, true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
                Toast.makeText(OnlineFeePaymentActivity.this, "Transaction Failed", Toast.LENGTH_LONG).show();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
                Toast.makeText(OnlineFeePaymentActivity.this, "Transaction Failed", Toast.LENGTH_LONG).show();
            }

            @Override
            protected void success(JsonObject object) {
                hideProgress();

                Intent intent;
                // A status of exactly "success" opens TransactionCompleteActivity; any other value
                // opens TransactionFailureActivity. Both get txn_id and amount from the server
                // reply, and finish closes this screen.
                if (object.get("status").getAsString().equals("success")) {
                    intent = new Intent(OnlineFeePaymentActivity.this, TransactionCompleteActivity.class);
                } else {
                    intent = new Intent(OnlineFeePaymentActivity.this, TransactionFailureActivity.class);
                }

                intent.putExtra("txn_id", object.get("txnid").getAsString());
                intent.putExtra("amount", object.get("amount").getAsString());
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100: PayU result, 102: Atom result
        if (requestCode == 100 && data != null) {

            // The PayU result arrives as a JSON string, and its txnid and amount fields are passed
            // on for verification.
            String payuResponse = data.getStringExtra("payu_response");
            String merchantResponse = data.getStringExtra("result");

            JsonObject responseJson = Util.convert(payuResponse, JsonObject.class);
            sendResponseToServer("payu", responseJson.get("txnid").getAsString(), responseJson.get("amount").getAsString(), payuResponse, merchantResponse);

        } else if (requestCode == 102 && data != null){
            String status = data.getStringExtra("status");

            // Atom returns its response as parallel key and value arrays
            String[] responseKeyArray = data.getStringArrayExtra("responseKeyArray");
            String[] responseValueArray = data.getStringArrayExtra("responseValueArray");
            JsonObject responseJson = null;
            if (responseKeyArray != null && responseValueArray != null) {
                responseJson = new JsonObject();
                // Pairs key i with value i, so the value array must be at least as long as the key
                // array.
                for (int counter = 0; counter < responseKeyArray.length; counter++) {
                    responseJson.addProperty(responseKeyArray[counter], responseValueArray[counter]);
                }

                Log.e("jsonObject",responseJson.toString());

                // Atom's mer_txn is sent as the transaction id and amt as the amount.
                sendResponseToServer("atom", responseJson.get("mer_txn").getAsString(), responseJson.get("amt").getAsString(), responseJson.toString(), null);

            }

            // Shows Atom's status text whether or not the response arrays were present.
            Toast.makeText(this, status, Toast.LENGTH_LONG).show();
            System.err.println("RECEIVED BACK--->" + status);
        }
    }
}
