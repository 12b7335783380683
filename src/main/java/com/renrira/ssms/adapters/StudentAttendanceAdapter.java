/*
 * Builds one row per Lecture. It parses the delivered and attended counts and formats them as a
 * ratio with a percentage, then picks the row's label and click action by the hosting Context.
 * Under StudentAttendanceActivity the row shows the subject, and a tap starts
 * StudentAttendanceDetailActivity with the subject's name and pk as extras. Under any other
 * context the row shows the lecture's date.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.StudentAttendanceActivity;
import com.renrira.ssms.StudentAttendanceDetailActivity;
import com.renrira.ssms.model.Lecture;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Lecture attendance rows, "attended/delivered (percent%)". On the subject summary each row names
 * its subject and opens that subject's detail; on the detail screen each row shows its date.
 * addAll and clear refresh the list themselves.
 */
public class StudentAttendanceAdapter extends ArrayAdapter<Lecture> {

    public StudentAttendanceAdapter(Context context, List<Lecture> lectures) {
        super(context, R.layout.student_attendence_item, lectures);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no holder, so both TextViews are looked up again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.student_attendence_item, parent, false);
        }

        // The lecture is final so that the click listener below can capture this row's lecture.
        // Rebinding a recycled view sets a new listener for the current subject.
        final Lecture lecture = getItem(position);

        TextView lectureName = (TextView) convertView.findViewById(R.id.lecture_name);
        TextView lectureAttended = (TextView) convertView.findViewById(R.id.lecture_attended);

        // Same text as the screens' TOTAL row, for example 18/20 gives "18/20 (90%)".
        int delivered = Integer.valueOf(lecture.getLecture_delivered());
        // Both counts arrive as text, and a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        int attended = Integer.valueOf(lecture.getLecture_attended());
        // The 100.0 forces floating-point division, so a delivered count of 0 gives Infinity or
        // NaN rather than an exception.
        double percentage = (attended * 100.0) / delivered;
        // The ".##" pattern keeps at most two decimals and drops trailing zeros and the leading
        // zero: 2/3 gives "66.67", 9/10 gives "90" and 1/200 gives ".5".
        lectureAttended.setText(attended + "/" + delivered + " (" + new DecimalFormat(".##").format(percentage) + "%)");

        // getContext() returns the context given to the constructor, so the subject mode applies
        // only when the adapter was built with that activity itself.
        if (getContext() instanceof StudentAttendanceActivity) {
            lectureName.setText(lecture.getSubject_name());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), StudentAttendanceDetailActivity.class);
                    intent.putExtra("subject_name", lecture.getSubject_name());
                    intent.putExtra("subject_pk", lecture.getSubject_pk());
                    getContext().startActivity(intent);
                }
            });
        } else {
            lectureName.setText(lecture.getDate());
        }

        return convertView;
    }
}
