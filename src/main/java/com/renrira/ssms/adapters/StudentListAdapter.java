/*
 * Shows students as rows with name, class-section and photo, and on a tap asks the server to
 * resend a password for the tapped student to the mobile number given at construction. A tap looks
 * up the student by row position, queues an asynchronous resend call, shows progress through the
 * indicator and closes the dialog at once. The callback later hides the progress and reports true
 * or false through the indicator's callback, with a toast only on success.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.JsonObject;
import com.renrira.ssms.IProgressIndicator;
import com.renrira.ssms.R;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.MyViewHolder> {

	/**
	 * Read by position both when binding and when a row is tapped, so it must match what the
	 * RecyclerView was last told about.
	 */
	private List<Student> students;

	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private final CircularImageView userImageView;
		private final TextView userNameView;
		private final TextView userInfoView;

		public MyViewHolder(View view) {
			super(view);

			userImageView = (CircularImageView) view.findViewById(R.id.image);
			userNameView = (TextView) view.findViewById(R.id.student_name);
			userInfoView = (TextView) view.findViewById(R.id.student_info);

			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The current adapter position is used rather than one captured at bind time, so the
			// right student is picked even after rows shift.
			onStudentSelect(getAdapterPosition());
		}
	}


	private Activity context;
	private IProgressIndicator progressIndicator;
	private String mobileNo;
	private Dialog mDialog;

	public StudentListAdapter(Activity context, IProgressIndicator progressIndicator, List<Student> students, String mobileNo, Dialog mDialog) {
		this.context = context;
		this.progressIndicator = progressIndicator;
		this.students = students;
		this.mobileNo = mobileNo;
		this.mDialog = mDialog;
	}

	@Override
	@NonNull
	public StudentListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.student_item, parent, false);

		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull StudentListAdapter.MyViewHolder holder, int position) {

		Student student = students.get(position);

		holder.userNameView.setText(student.getName());
		// Joins class and section with a hyphen, e.g. class "5" and section "A" give "5-A".
		holder.userInfoView.setText(String.format("%s-%s", student.getClass_name(), student.getSection_name()));
		// The default student drawable shows until the image loads, so a row never shows a
		// recycled row's old photo.
		Glide.with(context).load(student.getImage()).asBitmap().placeholder(R.drawable.default_student).into(holder.userImageView);
	}

	@Override
	public int getItemCount() {
		return students.size();
	}


	private void onStudentSelect(int position) {

		Student selectedStudent = students.get(position);
		AppService service = ServiceLoader.createService(AppService.class);
		// The request carries the tapped student's pk and the mobile number held by the adapter.
		Call<ZResponse> call = service.resendPassword("mobile", selectedStudent.getPk(), mobileNo);

		// Every callback branch below hides this progress again, so each outcome clears it.
		progressIndicator.showProgress("Sending password on " + mobileNo);
		// The call is typed with ZResponse but the handler is given JsonObject.class, and its
		// success hook receives a JsonObject.
		call.enqueue(new CallbackHandler<JsonObject>(context, true, true, JsonObject.class) {
			@Override
			protected void failure(Throwable t) {
				progressIndicator.hideProgress();
				progressIndicator.callback(false);
			}

			@Override
			protected void failure(Response<ZResponse> response) {
				progressIndicator.hideProgress();
				progressIndicator.callback(false);
			}

			@Override
			protected void success(JsonObject object) {
				progressIndicator.hideProgress();
				// Reports success before the toast, so the indicator learns the result whether or
				// not the toast is seen.
				progressIndicator.callback(true);

				Toast.makeText(context, "Password sent successfully", Toast.LENGTH_LONG).show();
			}
		});

		// Runs right after queueing, not in the callback, so the dialog closes before the server
		// answers and the result reaches the user only through the indicator and the toast.
		mDialog.dismiss();
	}
}
