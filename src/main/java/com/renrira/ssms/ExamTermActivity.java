/*
 * Fetches one exam term's results, naming the term by the "term_pk" intent extra. Results are
 * cached per student and term, with the cache used on failure. handleResult builds a table: a
 * header of Subject, one column per assessment and Overall, then a row per subject. Each subject
 * row fetches its marks by assessment name.
 */
package com.renrira.ssms;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class ExamTermActivity extends BaseActivity {

	private TableLayout examTableLayout;
	private LayoutInflater layoutInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_term);
		examTableLayout = (TableLayout) findViewById(R.id.table);
		layoutInflater = getLayoutInflater();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// A missing extra gives -1, which is still sent in the request.
		long termPk = getIntent().getLongExtra("term_pk", -1);
		final Student student = Util.getStudent(this);
		AppService service = ServiceLoader.createService(AppService.class);
		Call<ZResponse> call = service.termWiseResult("mobile", student.getToken(), termPk);
		showProgress(true);
		call.enqueue(new CallbackHandler<JsonObject>(this, true, false, JsonObject.class) {

			@Override
			protected void success(JsonObject jsonObject) {
				showProgress(false);
				PreferencesUtil.writeObject(ExamTermActivity.this, getKey(termPk), jsonObject);
				handleResult(jsonObject);
			}

			@Override
			protected void failure(Throwable t) {
				showProgress(false);
				JsonObject jsonObject = PreferencesUtil.readObject(JsonObject.class, ExamTermActivity.this, getKey(termPk), null);
				if (jsonObject != null) {
					Toast.makeText(getBaseContext(), getString(R.string.view_cached_data), Toast.LENGTH_SHORT).show();
					handleResult(jsonObject);
				} else {
					Toast.makeText(getBaseContext(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void failure(Response<ZResponse> response) {
				showProgress(false);
				JsonObject jsonObject = PreferencesUtil.readObject(JsonObject.class, ExamTermActivity.this, getKey(termPk), null);
				if (jsonObject != null) {
					Toast.makeText(getBaseContext(), getString(R.string.view_cached_data_only) + " Error Code:" + response.code(), Toast.LENGTH_SHORT).show();
					handleResult(jsonObject);
				} else {
					Toast.makeText(getBaseContext(), "Error Code:" + response.code(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Needs "assessments", "marks" and "name" in the object; get returns null for an absent key,
	 * so the chained call would throw.
	 */
	private void handleResult(JsonObject result) {
		JsonArray assessments = result.get("assessments").getAsJsonArray();
		JsonArray marks = result.get("marks").getAsJsonArray();

		String term = result.get("name").getAsString();

		TextView termName = (TextView) findViewById(R.id.term_name);
		termName.setText(term);

		TableRow headerRow = (TableRow) layoutInflater.inflate(R.layout.layout_term_table_row, null);
		headerRow.setBackgroundResource(R.color.material_blue_grey_50);

		//Subject Cell
		TextView subjectTextView = (TextView) layoutInflater.inflate(R.layout.layout_term_table_row_header_cell, null);
		subjectTextView.setText("Subject");
		// Width 0 with weights splits the row by weight; with two assessments the total is 3.0,
		// giving Subject 40%, each assessment about 16.7% and Overall about 26.7%.
		headerRow.addView(subjectTextView, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.2f));
		//End of Subject Cell

		//Create header row
		for (int i = 0; i < assessments.size(); i++) {
			JsonObject assessment = assessments.get(i).getAsJsonObject();
			String name = assessment.get("name").getAsString();
			TextView headerTextView = (TextView) layoutInflater.inflate(R.layout.layout_term_table_row_header_cell, null);
			headerTextView.setText(name);
			headerRow.addView(headerTextView, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
		}
		//Overall Cell
		TextView overallTextView = (TextView) layoutInflater.inflate(R.layout.layout_term_table_row_header_cell, null);
		overallTextView.setText("Overall");
		headerRow.addView(overallTextView, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f));
		//End of Overall Cell
		examTableLayout.addView(headerRow);
		//End of Create header row

		//Create table body
		for (int i = 0; i < marks.size(); i++) {
			TableRow tableRow = (TableRow) layoutInflater.inflate(R.layout.layout_term_table_row, null);
			// Odd rows (1, 3, 5 and on) take the header's tint, striping the table.
			if (i % 2 == 1)
				tableRow.setBackgroundResource(R.color.material_blue_grey_50);
			JsonObject subject = marks.get(i).getAsJsonObject();
			String subjectName = subject.get("name").getAsString();
			TextView subjectNameCell = (TextView) layoutInflater.inflate(R.layout.layout_term_table_row_cell, null);
			subjectNameCell.setTypeface(null, Typeface.BOLD_ITALIC);
			subjectNameCell.setText(subjectName);
			tableRow.addView(subjectNameCell, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.2f));
			for (int j = 0; j < assessments.size(); j++) {
				JsonObject assessment = assessments.get(j).getAsJsonObject();
				String name = assessment.get("name").getAsString();
				// Each subject object holds its marks under the assessment's name; an absent or
				// JSON-null mark shows "-". A cell is still added, so columns stay aligned.
				JsonElement pMarks = subject.get(name);
				String marksStr = "-";
				if (pMarks != null) {
					if (!pMarks.isJsonNull()) {
						marksStr = pMarks.getAsString();
					}
				}
				TextView marksCell = (TextView) layoutInflater.inflate(R.layout.layout_term_table_row_cell, null);
				marksCell.setText(marksStr);
				tableRow.addView(marksCell, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
			}
			// The Overall column reads "total" with the same "-" fallback.
			JsonElement pTotalMarks = subject.get("total");
			String marksStr = "-";
			if (pTotalMarks != null) {
				if (!pTotalMarks.isJsonNull()) {
					marksStr = pTotalMarks.getAsString();
				}
			}
			TextView totalCell = (TextView) layoutInflater.inflate(R.layout.layout_term_table_row_cell, null);
			totalCell.setText(marksStr);
			tableRow.addView(totalCell, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f));

			examTableLayout.addView(tableRow);
		}
	}

	/**
	 * One cache entry per student and term, e.g. pk 7 and term 3 give "term_result-7-Term:3".
	 */
	private String getKey(long termPk){
		return "term_result-" + Util.getStudent(this).getPk() + "-Term:" + termPk;
	}
}
