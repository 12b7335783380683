/*
 * Shows the student's fee ledger: closing balance, ledger number and a list of transactions with
 * sticky headers. onCreate binds the views and onPostCreate starts fetchData. fetchData shows a
 * progress message and requests the session-wise overview. A successful JSON reply is converted
 * into a LedgerFee, cached under "ledger_fee_cache" and then displayed. On either failure the
 * cached LedgerFee is shown, and if readObject gives null, updateView shows dashes.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.LedgerFeeTransactionAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.LedgerFee;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class LedgerFeeActivity extends BaseActivity {
    private StickyListHeadersListView listView;
    private LedgerFeeTransactionAdapter transactionAdapter;
    private TextView closingBalanceView;
    private TextView ledgerNoView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ledger_fee);

        closingBalanceView = (TextView) findViewById(R.id.final_balance);
        ledgerNoView = (TextView) findViewById(R.id.ledger_no);
        // The views are bound here, before onPostCreate starts the fetch whose callbacks write to
        // them.
        listView = (StickyListHeadersListView) findViewById(R.id.ledger_transaction_list);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData();
    }

    private void fetchData(){
        showProgress("Loading Ledger Transactions..");
        Student student = Util.getStudent(this);

        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.ledgerFeeOverviewSessionWise("mobile", student.getToken());
        call.enqueue(new CallbackHandler<JsonObject>(this, true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();

                // On a network error, the last ledger saved by success is shown in its place.
                LedgerFee fees = PreferencesUtil.readObject(LedgerFee.class, getBaseContext(), "ledger_fee_cache", null);
                updateView(fees);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();

                // The same cache fallback as above, this time for an error response from the
                // server.
                LedgerFee fees = PreferencesUtil.readObject(LedgerFee.class, getBaseContext(), "ledger_fee_cache", null);
                updateView(fees);
            }

            @Override
            protected void success(JsonObject data) {
                hideProgress();
                // Converted once and cached in this form, so the failure path can read it back
                // directly as a LedgerFee.
                LedgerFee fees = Util.convertToLedgerFee(data);
                PreferencesUtil.writeObject(getBaseContext(), "ledger_fee_cache", fees);
                updateView(fees);
            }
        });
    }

    private void updateView(LedgerFee fees) {
        // With no data, only the two text views change. The transaction list keeps the adapter it
        // already had, which is none on the first load.
        if(fees == null){
            closingBalanceView.setText("-");
            ledgerNoView.setText(String.format("Ledger No : %s", "-"));
        } else {
            // The balance is formatted by Util.formatRupee. The ledger number is inserted as it
            // is, so "L-7" shows as "Ledger No : L-7".
            closingBalanceView.setText(Util.formatRupee(this, fees.getClosing_balance()));
            ledgerNoView.setText(String.format("Ledger No : %s", fees.getLedger_no()));

            // Each call replaces the previous adapter with a new one, built over a fixed-size list
            // view of the transaction array.
            transactionAdapter = new LedgerFeeTransactionAdapter(this, Arrays.asList(fees.getTransaction()));
            listView.setAdapter(transactionAdapter);
        }
    }
}
