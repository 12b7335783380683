/*
 * Renders one row per subject of an assessment result. Each row shows marks out of the maximum,
 * the percentage, an optional grade and rank, the attendance status coloured by its value, and a
 * result banner coloured by pass or fail. Every call inflates a new row and fills it from the
 * SubjectResult at that position.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.AssessmentResult;
import com.renrira.ssms.util.Util;

public class AssessmentListAdapter extends ArrayAdapter<AssessmentResult.SubjectResult> {

    public AssessmentListAdapter(Context context, int resource, AssessmentResult.SubjectResult[] subjectResults) {
        super(context, resource, subjectResults);
    }

    @Override
    public View getView(int position, View cell, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view passed in is not reused: a fresh row is inflated on every call, so nothing from
        // an earlier item carries over.
        cell = inflater.inflate(R.layout.assessment_result_item, parent, false);

        AssessmentResult.SubjectResult subjectResult = getItem(position);

        TextView subjectNameView = (TextView) cell.findViewById(R.id.subject_name);
        TextView attendanceView = (TextView) cell.findViewById(R.id.attendance_status);
        TextView marksView = (TextView) cell.findViewById(R.id.marks);
        TextView perView = (TextView) cell.findViewById(R.id.percentage);
        TextView gradeView = (TextView) cell.findViewById(R.id.grade);
        TextView rankView = (TextView) cell.findViewById(R.id.rank);
        TextView resultView = (TextView) cell.findViewById(R.id.result);
        View resultStatusView = cell.findViewById(R.id.result_container);

        subjectNameView.setText(subjectResult.getSubject());

        String status = subjectResult.getStatus();
        attendanceView.setText(status);
        // Status matching ignores case. "absent" is red, "leave" is lime, and every other value,
        // null included, is green.
        if ("Absent".equalsIgnoreCase(status)) {
            attendanceView.setTextColor(Util.getColor(getContext(), R.color.material_red_500));
        } else if ("Leave".equalsIgnoreCase(status)) {
            attendanceView.setTextColor(Util.getColor(getContext(), R.color.material_lime_700));
        } else {
            attendanceView.setTextColor(Util.getColor(getContext(), R.color.material_green_500));
        }

        // Shown as marks/maximum; for example, 45 and 50 give "45/50".
        marksView.setText(String.format("%s/%s", subjectResult.getMarks(), subjectResult.getMax_marks()));
        perView.setText(subjectResult.getPer());

        // Grade and rank lines are removed from the layout when absent rather than left blank.
        if(subjectResult.getGrade() != null) {
            gradeView.setText(String.format("GRADE: %s", subjectResult.getGrade()));
            gradeView.setVisibility(View.VISIBLE);
        }else{
            gradeView.setVisibility(View.GONE);
        }

        if(subjectResult.getRank() != null) {
            rankView.setText(String.format("RANK: %s", subjectResult.getRank()));
            rankView.setVisibility(View.VISIBLE);
        }else{
            rankView.setVisibility(View.GONE);
        }


        String result = subjectResult.getResult();
        // Only a result equal to FAIL, ignoring case, turns the banner red; anything else, null
        // included, is green.
        if("FAIL".equalsIgnoreCase(result)){
            resultStatusView.setBackgroundResource(R.color.material_red_500);
        }else{
            resultStatusView.setBackgroundResource(R.color.material_green_500);
        }

        // String.format with %s turns a null result into the text null instead of throwing.
        resultView.setText(String.format("%s", result));

        return cell;
    }
}
