/*
 * Shows a student's fee summary as a grid of colored cards, one per fee segment in the layout from
 * ContentProvider.getFeeOptions. onPostCreate requests the fee overview JSON. On success the
 * overview is cached under fee_overview_cache and passed to renderForm; on either failure callback
 * the cached copy is rendered instead, or the cards are blanked when there is none. renderForm
 * builds one TableRow per segment row and one FeeOptionHandler per segment, and each handler
 * inflates its card, fills it from the overview and adds it to the row. Tapping a card opens
 * FeeStructureActivity or FeeReceiptsActivity with extras that choose what those screens fetch.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.FeeOption;
import com.renrira.ssms.model.FeeSegment;
import com.renrira.ssms.model.FeeSegmentRow;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.ContentProvider;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class FeeActivity extends BaseActivity {

	private LayoutInflater layoutInflater;

	/**
	 * Colors are handed out in order across all cards of the form, left to right and then top to
	 * bottom, by one counter that runs on across rows.
	 */
	private static int colors[] = { R.color.material_lime_900, R.color.material_green_900, R.color.blue_texture,
			R.color.material_red_900, R.color.brown_texture };

	/**
	 * Holds one handler per rendered card so updateViewToBlank can reach their views; it is
	 * rebuilt on each render.
	 */
	private List<FeeOptionHandler> handlers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee);
		// FeeOptionHandler inflates each card with this; renderForm only runs from callbacks
		// started in onPostCreate, so it is set by then.
		layoutInflater = getLayoutInflater();
	}

	/**
	 * 
	 * @see android.app.Activity#onPostCreate(android.os.Bundle)
	 */
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// The spinner is turned off at the start of each of the three callbacks below.
		showProgress(true);

		final Student student = Util.getStudent(this);

		// The request carries the stored student's token; the callback runs asynchronously, and
		// all rendering happens inside it.
		ServiceLoader.createService(AppService.class).feeOverview("mobile", student.getToken())
				.enqueue(new CallbackHandler<JsonObject>(this, true, true, JsonObject.class) {

					@Override
					protected void failure(Response<ZResponse> response) {
						FeeActivity.this.showProgress(false);
						// Only this failure path shows the HTTP status code; the Throwable path
						// below falls back without a message.
						Toast.makeText(FeeActivity.this.getBaseContext(), "Error Code" + response.code(), Toast.LENGTH_LONG)
								.show();
						
						// Falls back to the last overview stored by success. With no cache,
						// updateViewToBlank only changes cards already built, so if no form was
						// ever rendered the table stays as the layout left it.
						JsonObject feeOverview = PreferencesUtil.readObject(JsonObject.class, getBaseContext(), "fee_overview_cache", null);
						
						if (feeOverview != null) {
							renderForm(feeOverview);
						} else {
							updateViewToBlank();
						}
					}
					
					@Override
					protected void failure(Throwable t) {
						FeeActivity.this.showProgress(false);
						
						JsonObject feeOverview = PreferencesUtil.readObject(JsonObject.class, getBaseContext(), "fee_overview_cache", null);
						
						if (feeOverview != null) {
							renderForm(feeOverview);
						} else {
							updateViewToBlank();
						}						
					}

					@Override
					protected void success(JsonObject feeOverview) {
						FeeActivity.this.showProgress(false);

						// Clear the notification count
						Util.clearNotificationCount(getBaseContext(), "Fee", String.valueOf(student.getUser_pk()));
						
						//Store in cache to be shown in case of failure
						PreferencesUtil.writeObject(getBaseContext(), "fee_overview_cache", feeOverview);
						
						renderForm(feeOverview);
					}
				});
	}
	
	private void renderForm(JsonObject feeOverview) {
		// Handlers are rebuilt on each render so the list matches the cards now in the table.
		if (handlers == null) {
			handlers = new ArrayList<FeeOptionHandler>();
		} else {
			handlers.clear();
		}

		TableLayout table = (TableLayout) findViewById(R.id.table_layout);
		// Cleared so a second render does not append cards below the old ones.
		table.removeAllViewsInLayout();

		// Counts cards across all rows, not per row. With two rows of two cells, the cards use
		// colors 0, 1, 2 and 3.
		int colorIndex = 0;

		FeeSegmentRow[] rows = ContentProvider.getFeeOptions(this);

		// Outer edges get 4dp of padding and inner edges 2dp, so two neighbouring rows are 2 + 2 =
		// 4dp apart, the same as the outer border. With three rows the top and bottom paddings are
		// (4, 2), (2, 2), (2, 4); a single row gets (4, 4).
		int border = Util.dpToPx(this, 4);
		int halfInnerBorder = Util.dpToPx(this, 2);

		int rowIndex = 0;

		for (FeeSegmentRow row : rows) {

			TableRow tableRow = new TableRow(this);
			tableRow.setPadding(border, rowIndex == 0 ? border : halfInnerBorder, border, rowIndex == (rows.length - 1) ? border
					: halfInnerBorder);

			int fcolIndex = 0;

			FeeSegment[] feeSegments = row.getCols();

			for (FeeSegment option : feeSegments) {
				// The handler adds its own card to tableRow, so creation order sets the
				// left-to-right order.
				FeeOptionHandler handler = new FeeOptionHandler(option, colorIndex, feeOverview, tableRow, feeSegments.length, row
						.getCol_count(), fcolIndex);
				handlers.add(handler);
				colorIndex++;
				fcolIndex++;
			}

			// Height 0 with weight 1 makes all rows share the table's height equally.
			table.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
			rowIndex++;
		}

	}
	
	private void updateViewToBlank() {
		// Null until the first renderForm, in which case there are no cards to blank.
		if(handlers != null) {
			for(FeeOptionHandler handler : handlers) {
				handler.setBlankValue();
			}
		}
	}

	/**
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Builds and owns one fee card. The constructor inflates the card, fills it for its FeeOption
	 * and adds it to the given row, and the kept text views let setBlankValue reset it later.
	 */
	private class FeeOptionHandler {

		private final FeeOption feeOption;

		private final TextView subtitleView;

		private final TextView feeAmountView;

		FeeOptionHandler(final FeeSegment feeSegment, final int colorIndex, final JsonObject feeOverview,
				final TableRow tableRow, int colCount, final int rowColCount, final int colIndex) {

			View view = layoutInflater.inflate(R.layout.layout_fee_option, null);
			
			//Set background
			view.setBackgroundResource(colors[colorIndex]);
			
			//Get the fee option by decoding the feesegment type
			feeOption = FeeOption.getFeeOption(feeSegment.getType());

			//Get the references of views
			TextView titleView = (TextView) view.findViewById(R.id.title);
			subtitleView = (TextView) view.findViewById(R.id.subtitle);
			feeAmountView = (TextView) view.findViewById(R.id.fee_amount);

			//Set the title of card, either as per segments title or based on the type itself
			titleView.setText(feeSegment.getTitle() != null && feeSegment.getTitle().length() > 0 ? feeSegment.getTitle() : feeOption
					.getTitle());
			
			// The whole box takes the click. Each listener below checks hide_detail only at click
			// time, so a segment with that flag still shows its value but does not open a detail
			// screen.
			View clickableLayout = view.findViewById(R.id.FeeStructureBox);

			//Depending on option, render the values
			switch (feeOption) {
				case TOTAL_FEE:
				{
					// Each structure case reads its amount from an overview key and passes that
					// same key as fee_type, so FeeStructureActivity requests the matching
					// breakdown.
					feeAmountView.setText(feeOverview.get("total_fee").getAsString());
					final String current_session = feeOverview.get("current_session_name").getAsString();
					subtitleView.setText(current_session);
					subtitleView.setVisibility(View.VISIBLE);
					clickableLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!feeSegment.isHide_detail()) {
								Intent intent = new Intent(FeeActivity.this, FeeStructureActivity.class);
								intent.putExtra("fee_type", "total_fee");
								intent.putExtra("hide_heads", feeSegment.isHide_heads());
								
								// The subtitle is passed on so FeeStructureActivity can show the
								// same session under its title.
								if(current_session != null) {
									intent.putExtra("current_session_name", current_session);
								}
								
								startActivity(intent);
							}
						}
					});
					break;
				}
				case FEE_DUE:
				{
					feeAmountView.setText(feeOverview.get("next_installment").getAsString());
					final String fee_due_month = feeOverview.get("due_month").getAsString();
					subtitleView.setText(fee_due_month);
					subtitleView.setVisibility(View.VISIBLE);
					clickableLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!feeSegment.isHide_detail()) {
								Intent intent = new Intent(FeeActivity.this, FeeStructureActivity.class);
								intent.putExtra("fee_type", "next_installment");
								intent.putExtra("hide_heads", feeSegment.isHide_heads());
								if(fee_due_month != null) {
									intent.putExtra("fee_due_month", fee_due_month);
								}
								startActivity(intent);
							}
						}
					});
					break;
				}
				case FEE_PAID:
				{
					// Paid fee opens the receipts screen instead of a structure breakdown, and the
					// amount is passed along as paid_fee.
					final String paidFee = feeOverview.get("paid_fee").getAsString();
					feeAmountView.setText(paidFee);
					subtitleView.setVisibility(View.GONE);
					
					clickableLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!feeSegment.isHide_detail()) {
								Intent intent = new Intent(FeeActivity.this, FeeReceiptsActivity.class);
								intent.putExtra("paid_fee", paidFee);
								intent.putExtra("hide_heads", feeSegment.isHide_heads());
								startActivity(intent);
							}
						}
					});			
					break;
				}
				case BALANCE_FEE:
					feeAmountView.setText(feeOverview.get("balance_fee").getAsString());
					subtitleView.setVisibility(View.GONE);
					clickableLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!feeSegment.isHide_detail()) {
								Intent intent = new Intent(FeeActivity.this, FeeStructureActivity.class);
								intent.putExtra("fee_type", "balance_fee");
								intent.putExtra("hide_heads", feeSegment.isHide_heads());
								startActivity(intent);
							}
						}
					});			
					break;
				case OPENING_BALANCE_FEE:
					feeAmountView.setText(feeOverview.get("opening_balance_fee").getAsString());
					subtitleView.setVisibility(View.GONE);
					clickableLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!feeSegment.isHide_detail()) {
								Intent intent = new Intent(FeeActivity.this, FeeStructureActivity.class);
								intent.putExtra("fee_type", "opening_balance_fee");
								intent.putExtra("hide_heads", feeSegment.isHide_heads());
								startActivity(intent);
							}
						}
					});			
					break;
				case TOTAL_STUDENT_FEE:
					feeAmountView.setText(feeOverview.get("total_student_fee").getAsString());
					subtitleView.setVisibility(View.GONE);
					clickableLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!feeSegment.isHide_detail()) {
								Intent intent = new Intent(FeeActivity.this, FeeStructureActivity.class);
								intent.putExtra("fee_type", "total_student_fee");
								intent.putExtra("hide_heads", feeSegment.isHide_heads());
								startActivity(intent);
							}
						}
					});			
					break;
				// Other options keep the inflated card's layout texts and get no click listener.
				default:
					break;
			}

			// Width 0 with weight 1 gives every card in a row the same width.
			TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0f);

			int margin = Util.dpToPx(FeeActivity.this, 2);

			// Cards get 2dp only on inner sides, so neighbours are 4dp apart and the outer edges
			// rely on the row padding. With three cells the left and right margins are (0, 2), (2,
			// 2), (2, 0); a single cell gets none.
			if (colCount > 1) {
				if (colIndex == 0) {
					params.setMargins(0, 0, margin, 0);
				} else if (colIndex == (colCount - 1)) {
					params.setMargins(margin, 0, 0, 0);
				} else {
					params.setMargins(margin, 0, margin, 0);
				}
			}

			tableRow.addView(view, params);
		}

		/**
		 * Used when neither the network nor the cache gives an overview. It shows "-" as the
		 * amount and hides the subtitle.
		 */
		void setBlankValue() {
			if(feeAmountView != null) {
				feeAmountView.setText("-");
			}
			
			if(subtitleView != null) {
				subtitleView.setText("");
				subtitleView.setVisibility(View.GONE);			
			}
		}
	}
}
