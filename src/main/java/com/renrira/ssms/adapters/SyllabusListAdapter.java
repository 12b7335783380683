/*
 * Lists syllabus entries with start day, start month, title and an attachment marker. Tapping a
 * row opens SyllabusDetailActivity and passes the tapped Syllabus as the "syllabus" intent extra.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.SyllabusDetailActivity;
import com.renrira.ssms.model.Syllabus;

public class SyllabusListAdapter extends RecyclerView.Adapter<SyllabusListAdapter.MyViewHolder> {

	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private final TextView syllabusDateView;
		private final TextView syllabusMonthView;
		private final TextView syllabusTitleView;
		private final TextView syllabusAttachmentView;

		public MyViewHolder(View view) {
			super(view);
			view.setOnClickListener(this);

			syllabusDateView = (TextView) view.findViewById(R.id.syllabus_date);
			syllabusMonthView = (TextView) view.findViewById(R.id.syllabus_month);
			syllabusTitleView = (TextView) view.findViewById(R.id.syllabus_title);
			syllabusAttachmentView = (TextView) view.findViewById(R.id.syllabus_attachment);
		}

		@Override
		public void onClick(View v) {

			int position = getAdapterPosition();
			// The adapter position indexes the same array that was used to bind the row.
			Syllabus syllabus = dataset[position];

			Intent intent = new Intent(mContext, SyllabusDetailActivity.class);
			// An object extra compiles only for a Serializable or Parcelable type, so Syllabus is
			// passed whole to the detail screen.
			intent.putExtra("syllabus", syllabus);
			mContext.startActivity(intent);
		}
	}

	private Context mContext;
	private Syllabus[] dataset;

	public SyllabusListAdapter(Context context, Syllabus[] dataset) {
		mContext = context;
		this.dataset = dataset;
	}

	@Override
	public SyllabusListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.syllabus_item, parent, false);

		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(SyllabusListAdapter.MyViewHolder holder, int position) {

		Syllabus syllabus = dataset[position];

		// Day and month are separate strings from the model, each set as given.
		holder.syllabusDateView.setText(syllabus.getStart_day());
		holder.syllabusMonthView.setText(syllabus.getStart_month());
		holder.syllabusTitleView.setText(syllabus.getTitle());

		// Both branches set visibility because recycled holders keep their earlier state; GONE
		// also removes the marker's space.
		if(syllabus.isAttachment())
			holder.syllabusAttachmentView.setVisibility(View.VISIBLE);
		else
			holder.syllabusAttachmentView.setVisibility(View.GONE);
	}

	@Override
	public int getItemCount() {
		return dataset.length;
	}


}
