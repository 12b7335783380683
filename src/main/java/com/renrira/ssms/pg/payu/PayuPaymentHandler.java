/*
 * Starts a PayU fee payment in the same two stages as the Atom flow: makePayment() registers the
 * activity with the SDK and asks the app server to open a "payu" fee transaction. On success it
 * builds PayuHashes, PayuConfig and PaymentParams from the returned PayuParams and opens
 * PayUBaseActivity. The server supplies the key, amount, transaction id and every hash, while the
 * client adds only the callback URLs and fixed defaults. The result is delivered to the hosting
 * activity's onActivityResult with request code 100.
 */
package com.renrira.ssms.pg.payu;

import android.content.Intent;
import android.widget.Toast;

import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Payu.Payu;
import com.payu.payuui.Activity.PayUBaseActivity;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.PayuParams;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class PayuPaymentHandler {

    private BaseActivity activity;
    private String amount;
    private String productInfo;

    public PayuPaymentHandler(BaseActivity mContext, String amount) {
        this.activity = mContext;
        this.amount = amount;
    }

    public void makePayment() {
        Payu.setInstance(activity);
        Student student = Util.getStudent(activity);
        // productInfo is kept in a field but only used as the sixth request argument; the checkout
        // screen gets the server's productinfo instead.
        productInfo = "Fee of " + student.getName();
        String deviceId = Util.getDeviceId(activity);
        AppService serviceProviderCall = ServiceLoader.createService(AppService.class);
        String studentName = student.getName();
        // The student's name with spaces turned into underscores, for example "first last" to
        // "first_last", fills the fifth argument, as in the Atom flow.
        Call<ZResponse> payRequest = serviceProviderCall.startFeeTransaction("mobile", student.getToken(), "payu", amount, studentName.replace(' ', '_'), productInfo, deviceId);
        activity.showProgress("initialising payment..");
        payRequest.enqueue(new CallbackHandler<PayuParams>(activity, true, true, PayuParams.class) {
            @Override
            protected void success(PayuParams params) {
                PayuPaymentHandler.this.activity.hideProgress();
                PayuPaymentHandler.this.makePayment(params);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                // Server error responses and network failures are handled alike, with a toast and
                // hidden progress and nothing else.
                Toast.makeText(PayuPaymentHandler.this.activity, "Server Error", Toast.LENGTH_SHORT).show();
                PayuPaymentHandler.this.activity.hideProgress();
            }

            @Override
            protected void failure(Throwable t) {
                Toast.makeText(PayuPaymentHandler.this.activity, "Server Error", Toast.LENGTH_SHORT).show();
                PayuPaymentHandler.this.activity.hideProgress();
            }
        });
    }

    private void makePayment(PayuParams params) {
        PayuHashes hashes = new PayuHashes();
        // All three hashes come ready-made from the server response; none is computed on the
        // device.
        hashes.setPaymentHash(params.getPayment_hash());
        hashes.setVasForMobileSdkHash(params.getVas_for_mobile_sdk_hash());
        hashes.setPaymentRelatedDetailsForMobileSdkHash(params.getPayment_related_details_for_mobile_sdk_hash());
        PayuConfig payuConfig = new PayuConfig();
        payuConfig.setEnvironment(0);
        PaymentParams mPaymentParams = new PaymentParams();
        mPaymentParams.setKey(params.getMerchant_key());
        mPaymentParams.setAmount(params.getAmount());
        mPaymentParams.setProductInfo(params.getProductinfo());
        mPaymentParams.setFirstName(params.getFirst_name());
        mPaymentParams.setEmail(params.getEmail());
        mPaymentParams.setTxnId(params.getOrder_id());
        // The success and failure URLs are the app's base URL plus fixed REST paths, and the
        // notify URL reuses the success URL.
        mPaymentParams.setSurl(Util.getBaseUrl() + "rest/finance/success_fee_payment");
        mPaymentParams.setFurl(Util.getBaseUrl() + "rest/finance/failure_fee_payment");
        mPaymentParams.setNotifyURL(mPaymentParams.getSurl());
        // The five user-defined fields are set to empty strings rather than left unset.
        mPaymentParams.setUdf1("");
        mPaymentParams.setUdf2("");
        mPaymentParams.setUdf3("");
        mPaymentParams.setUdf4("");
        mPaymentParams.setUdf5("");
        mPaymentParams.setUserCredentials("default");
        mPaymentParams.setStoreCard(0);
        // The payment hash goes both onto the params here and into the hashes object, which is
        // sent as its own extra.
        mPaymentParams.setHash(hashes.getPaymentHash());
        // Invoke the following function to open the checkout page.
        Intent intent = new Intent(activity, PayUBaseActivity.class);
        intent.putExtra("payuConfig", payuConfig);
        intent.putExtra("payment_params", mPaymentParams);
        intent.putExtra("payu_hashes", hashes);
        // Request code 100 lets the activity tell this result apart from the Atom flow's 102.
        activity.startActivityForResult(intent, 100);
    }
}
