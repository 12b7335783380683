/*
 * Lists the student's fee receipts in an expandable list, with the total paid above it. fetchData
 * requests the receipts. Success caches them under fee_receipt_cache before showing them, and
 * either failure shows the cached array or "-" as the total. updateView sums the receipt amounts
 * and adds late charges and discounts as extra line items. It then hands the array and the
 * hide_heads extra from FeeActivity to FeeReceiptExpandableListAdapter.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renrira.ssms.adapters.FeeReceiptExpandableListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.FeeReceipt;
import com.renrira.ssms.model.FeeReceiptLineItem;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import retrofit2.Response;

public class FeeReceiptsActivity extends BaseActivity{

	private TextView paidAmountView;

	private ExpandableListView feeReceiptList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee_receipts);

		feeReceiptList = (ExpandableListView) findViewById(R.id.fee_receipt_list);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Looked up before fetchData, because every callback path writes to it.
		paidAmountView = (TextView) findViewById(R.id.fee_receipt_amount);

		fetchData();
	}

	private void fetchData() {
		showProgress(true);
		Student student = Util.getStudent(this);

		ServiceLoader.createService(AppService.class).feeReceipts("mobile", student.getToken()).enqueue(new CallbackHandler<FeeReceipt[]>(this, true, true, FeeReceipt[].class) {

			@Override
			protected void failure(Response<ZResponse> response) {
				FeeReceiptsActivity.this.showProgress(false);
				
				FeeReceipt[] fee_receipts = PreferencesUtil.readObject(FeeReceipt[].class, getBaseContext(), "fee_receipt_cache", null);
				
				if(fee_receipts != null) {
					updateView(fee_receipts);
				} else {
					paidAmountView.setText("-");
				}
			}
			
			protected void failure(Throwable t) {
				FeeReceiptsActivity.this.showProgress(false);
				
				FeeReceipt[] fee_receipts = PreferencesUtil.readObject(FeeReceipt[].class, getBaseContext(), "fee_receipt_cache", null);
				
				if(fee_receipts != null) {
					updateView(fee_receipts);
				} else {
					paidAmountView.setText("-");
				}
			}

			@Override
			protected void success(FeeReceipt[] fee_receipts) {
				FeeReceiptsActivity.this.showProgress(false);
				
				PreferencesUtil.writeObject(getBaseContext(), "fee_receipt_cache", fee_receipts);
				
				updateView(fee_receipts);
			}
		});
	}

	private void updateView(FeeReceipt[] fee_receipts) {
		double totalAmount = 0;
		for (FeeReceipt fee_receipt : fee_receipts) {
			// Each amount string is parsed with Double.valueOf, so "1200.50" and "300" add up to
			// 1500.5.
			totalAmount += Double.valueOf(fee_receipt.getAmount());
			
			// Late charges and discount each become one line item flagged as extra, but only when
			// the string is non-empty.
			if(fee_receipt.getLate_charges() != null && fee_receipt.getLate_charges().length() > 0) {
				FeeReceiptLineItem lateChargeItem = new FeeReceiptLineItem();
				lateChargeItem.setAmount(fee_receipt.getLate_charges());
				lateChargeItem.setHead("Late Charges");
				lateChargeItem.setExtra(true);
				fee_receipt.addLineItem(lateChargeItem);
			}
			
			if(fee_receipt.getDiscount() != null && fee_receipt.getDiscount().length() > 0) {
				FeeReceiptLineItem discountItem = new FeeReceiptLineItem();
				discountItem.setAmount(fee_receipt.getDiscount());
				discountItem.setHead("Discount");
				discountItem.setExtra(true);
				fee_receipt.addLineItem(discountItem);
			}
		}

		// intValue truncates the total, so 1500.5 is shown as 1500.
		paidAmountView.setText(String.valueOf(((Double) totalAmount).intValue()));
		
		boolean hide_heads = getIntent().getBooleanExtra("hide_heads", false);
		
		feeReceiptList.setAdapter(new FeeReceiptExpandableListAdapter(this, (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE), fee_receipts, hide_heads));
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Puts the group indicator at the right edge: its left bound is 40 pixels inside the
		// list's right coordinate and its right bound is the list width. This runs on focus
		// change, when the list has been laid out.
		feeReceiptList.setIndicatorBounds(feeReceiptList.getRight() - 40, feeReceiptList.getWidth());
	}
}
