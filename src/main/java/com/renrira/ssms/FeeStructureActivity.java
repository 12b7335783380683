/*
 * Shows the fee-head breakdown behind one card of FeeActivity, chosen by the fee_type extra.
 * fetchData first sets the header title, icon and optional subtitle from that type, then requests
 * the structures for it. Success caches them under a key ending in the fee type, and either
 * failure shows that cached array or "-" as the total. updateView sums the amounts into the total
 * and passes the array and the hide_heads extra to FeeStructureExpandableListAdapter.
 */
package com.renrira.ssms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renrira.ssms.adapters.FeeStructureExpandableListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.FeeStructure;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.text.DecimalFormat;

import retrofit2.Response;

public class FeeStructureActivity extends BaseActivity {

	private ExpandableListView feeStructureList;

	private TextView feeTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee_structure);

		feeStructureList = (ExpandableListView) findViewById(R.id.fee_structure_list);
		feeTotal = (TextView) findViewById(R.id.fee_total);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Places the group indicator in a 40-pixel band at the right end of the list, once its
		// size is known.
		feeStructureList.setIndicatorBounds(feeStructureList.getRight() - 40, feeStructureList.getWidth());
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		fetchData();
	}

	private void fetchData() {
		showProgress(true);
		Student student = Util.getStudent(this);

		//Identify the requested fee type
		Intent intent = getIntent();
		// Set by FeeActivity's card listeners to the overview key of the tapped card, for example
		// balance_fee.
		String fee_type = intent.getStringExtra("fee_type");

		TextView fee_type_title = (TextView) findViewById(R.id.fee_type_title);
		TextView fee_type_icon = (TextView) findViewById(R.id.fee_type_icon);
		TextView fee_type_subtitle = (TextView) findViewById(R.id.fee_type_subtitle);

		// Matching ignores case. opening_balance_fee matches no branch, so its header keeps the
		// layout's texts. The subtitle is shown only when the due month or session extra is
		// present.
		if(fee_type.equalsIgnoreCase("next_installment")) {
			fee_type_title.setText(R.string.activity_fee_fee_due);
			fee_type_icon.setText(R.string.ssms_icon_fee_next);
			if(intent.hasExtra("fee_due_month")) {
				fee_type_subtitle.setText(intent.getStringExtra("fee_due_month"));
				fee_type_subtitle.setVisibility(View.VISIBLE);
			}
		} else if(fee_type.equalsIgnoreCase("balance_fee")) {
			fee_type_title.setText(R.string.activity_fee_balance_fee);
			fee_type_icon.setText(R.string.ssms_icon_fee_balance);
		} else if(fee_type.equalsIgnoreCase("total_student_fee")) {
			fee_type_title.setText(R.string.activity_fee_total_student_fee);
			fee_type_icon.setText(R.string.ssms_icon_fee_total);
		} else if(fee_type.equalsIgnoreCase("total_fee")) {
			fee_type_title.setText(R.string.activity_fee_fee_structure);
			fee_type_icon.setText(R.string.ssms_icon_fee_next);
			if(intent.hasExtra("current_session_name")) {
				fee_type_subtitle.setText(intent.getStringExtra("current_session_name"));
				fee_type_subtitle.setVisibility(View.VISIBLE);
			}
		}
		 

		// fee_type is sent with the request and also names the cache entry used by the callbacks.
		ServiceLoader.createService(AppService.class).feeStructure("mobile", student.getToken(), fee_type).enqueue(new CallbackHandler<FeeStructure[]>(this, true, true, FeeStructure[].class) {

			@Override
			protected void failure(Response<ZResponse> response) {
				//Fall back to the cached data
				FeeStructureActivity.this.showProgress(false);
				
				String fee_type = getIntent().getStringExtra("fee_type");
				
				Context context = FeeStructureActivity.this.getBaseContext();
				
				// The key includes the fee type, for example fee_structure_cache_balance_fee, so
				// each type has its own cached copy and one type's data is not shown for another.
				FeeStructure[] fee_structures = PreferencesUtil.readObject(FeeStructure[].class, context, "fee_structure_cache_" + fee_type, null);
				
				if(fee_structures != null) {
					updateView(fee_structures);
				} else {
					feeTotal.setText("-");
				}
			}
			
			protected void failure(Throwable t) {
				FeeStructureActivity.this.showProgress(false);
				
				String fee_type = getIntent().getStringExtra("fee_type");
				
				Context context = FeeStructureActivity.this.getBaseContext();
				
				FeeStructure[] fee_structures = PreferencesUtil.readObject(FeeStructure[].class, context, "fee_structure_cache_" + fee_type, null);
				
				if(fee_structures != null) {
					updateView(fee_structures);
				} else {
					feeTotal.setText("-");
				}
			}

			@Override
			protected void success(FeeStructure[] fee_structures) {
				FeeStructureActivity.this.showProgress(false);
				String fee_type = getIntent().getStringExtra("fee_type");
				PreferencesUtil.writeObject(FeeStructureActivity.this.getBaseContext(), "fee_structure_cache_" + fee_type, fee_structures);
				
				updateView(fee_structures);
			}
		});
	}

	private void updateView(FeeStructure[] feeStructures) {
		double totalAmount = 0;
		for (FeeStructure feeStructure : feeStructures) {
			totalAmount += Double.valueOf(feeStructure.getAmount());
		}

		// The "#.##" pattern has no grouping and shows at most two decimals without trailing
		// zeros. For example, 1250.5 shows as "1250.5" and 1250 as "1250". The default-locale
		// instance decides the decimal separator.
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
		df.applyPattern("#.##");

		feeTotal.setText(df.format(totalAmount));		
		
		// Comes from the tapped card's segment, and is false when the extra is absent.
		boolean hiddenHead = getIntent().getBooleanExtra("hide_heads", false);

		//Set the fee structures 
		feeStructureList.setAdapter(new FeeStructureExpandableListAdapter(this, (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE), feeStructures, hiddenHead));
	}
}
