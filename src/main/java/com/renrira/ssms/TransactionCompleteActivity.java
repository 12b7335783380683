/*
 * Shows the details of a completed transaction, taken from the launching intent's txn_id, amount
 * and txn_date string extras. Each value's row is shown only when its extra is present and
 * non-empty, and hidden otherwise. The toolbar menu offers a done item that closes the screen.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class TransactionCompleteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_complete);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Transaction Details");
        setSupportActionBar(toolbar);
        TextView orderView = (TextView) findViewById(R.id.transaction_id);
        TextView amountView = (TextView) findViewById(R.id.amount);
        TextView dateView = (TextView) findViewById(R.id.date);

        View txnView = findViewById(R.id.txn_view);
        View amountContainer = findViewById(R.id.amount_view);
        View dateContainer = findViewById(R.id.date_view);

        String orderNo = getIntent().getStringExtra("txn_id");
        String amount = getIntent().getStringExtra("amount");
        String date = getIntent().getStringExtra("txn_date");

        // A missing extra comes back as null, so a null or an empty value both hide the row.
        if(orderNo != null && !orderNo.isEmpty()) {
            txnView.setVisibility(View.VISIBLE);
            orderView.setText(String.valueOf(orderNo));
        } else {
            txnView.setVisibility(View.GONE);
        }

        if(amount != null && !amount.isEmpty()) {
            amountContainer.setVisibility(View.VISIBLE);
            amountView.setText(String.valueOf(amount));
        } else {
            amountContainer.setVisibility(View.GONE);
        }

        if(date != null && !date.isEmpty()) {
            dateContainer.setVisibility(View.VISIBLE);
            dateView.setText(String.valueOf(date));
        } else {
            dateContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Forces the done item visible, whatever the menu resource declares.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.transaction_menu, menu);
        MenuItem doneMenuItem = menu.findItem(R.id.done);
        doneMenuItem.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done closes the screen, and every item, done included, still goes on to the default
        // handling.
        if (item.getItemId() == R.id.done) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
