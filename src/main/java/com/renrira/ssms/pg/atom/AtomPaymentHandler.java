/*
 * Starts an Atom fee payment in two stages: makePayment() asks the app server, through AppService,
 * to open an "atom" fee transaction for the stored student, and when the server answers it copies
 * the returned AtomParams into an Intent that launches the SDK's PayActivity. The progress
 * indicator shown before the request is hidden on success and on both kinds of failure, and
 * failures only show a toast. The payment result reaches the hosting activity's onActivityResult
 * under request code 102, not this class.
 */
package com.renrira.ssms.pg.atom;

import android.content.Intent;
import android.util.Base64;
import android.widget.Toast;

import com.atom.mobilepaymentsdk.PayActivity;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.AtomParams;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class AtomPaymentHandler {

    private BaseActivity activity;
    private String amount;

    public AtomPaymentHandler(BaseActivity mContext, String amount) {
        this.activity = mContext;
        this.amount = amount;
    }

    public void makePayment() {
        Student student = Util.getStudent(activity);
        String deviceId = Util.getDeviceId(activity);
        AppService serviceProviderCall = ServiceLoader.createService(AppService.class);
        String studentName = student.getName();
        // Spaces in the name become underscores for the fifth argument, so "first last" is sent as
        // "first_last", while the sixth argument gets the name unchanged.
        Call<ZResponse> payRequest = serviceProviderCall.startFeeTransaction("mobile", student.getToken(), "atom", amount, studentName.replace(' ', '_'), studentName, deviceId);
        activity.showProgress("initialising payment..");
        payRequest.enqueue(new CallbackHandler<AtomParams>(activity, true, true, AtomParams.class) {
            @Override
            protected void success(AtomParams params) {
                AtomPaymentHandler.this.activity.hideProgress();
                AtomPaymentHandler.this.makePayment(params);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                Toast.makeText(AtomPaymentHandler.this.activity, "Server Error", Toast.LENGTH_SHORT).show();
                AtomPaymentHandler.this.activity.hideProgress();
            }

            @Override
            protected void failure(Throwable t) {
                Toast.makeText(AtomPaymentHandler.this.activity, "Server Error", Toast.LENGTH_SHORT).show();
                AtomPaymentHandler.this.activity.hideProgress();
            }
        });
    }

    private void makePayment(AtomParams params) {
        Intent intent = new Intent(activity, PayActivity.class);
        // The vendor id fills both merchantId and loginid, and the amount fills both txnscamt and
        // amt; only clientcode is transformed, and every other value passes through as the server
        // sent it.
        intent.putExtra("merchantId", params.getVendor_id());
        intent.putExtra("txnscamt", params.getAmount());
        intent.putExtra("loginid", params.getVendor_id());
        intent.putExtra("password", params.getPassword());
        intent.putExtra("prodid", params.getProduct_id());
        intent.putExtra("txncurr", params.getTxncurr());
        intent.putExtra("clientcode", encodeBase64(params.getClientcode()));
        intent.putExtra("custacc", params.getCustacc());
        intent.putExtra("amt", params.getAmount());
        intent.putExtra("txnid", params.getOrder_id());
        intent.putExtra("date", params.getDate());
        intent.putExtra("bankid", "");
        intent.putExtra("discriminator", params.getDiscriminator());
        intent.putExtra("signature_request", params.getSignature_request());
        intent.putExtra("signature_response", params.getSignature_response());
        intent.putExtra("ru", params.getRu());
        // Request code 102 identifies this launch in the activity's onActivityResult;
        // PayuPaymentHandler uses 100, so the activity can tell the two results apart.
        activity.startActivityForResult(intent, 102);
    }

    private String encodeBase64(String str) {
        String encodedStr = null;
        System.out.println("[encodeBase64] Base64 encode : " + str);
        try {
            // NO_WRAP keeps the output on one line, for example "abc" becomes "YWJj"; getBytes()
            // uses the platform default charset, and if str is null the exception is caught and
            // null is returned, so clientcode is then put as null.
            encodedStr = Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            System.out.println("Unable to decode : " + e);
        }
        return encodedStr;
    }

}
