/*
 * Lists exam results under sticky term headers: each row is one exam result, and the header above
 * it is built from that result's term. Header ids are term pks, so a new header starts wherever
 * two neighbouring rows belong to different terms, and results of one term need to be adjacent to
 * share a single header. Rows and the names of graded terms share onClick, which tells them apart
 * by which child view it finds and opens either the assessment screen or the term screen with the
 * matching pk. Positions are stored as view tags during binding so that onClick can get back to
 * the item.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.renrira.ssms.AssessmentResultActivity;
import com.renrira.ssms.ExamTermActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.model.ExamResult;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ExamResultListAdapter extends ArrayAdapter<ExamResult> implements StickyListHeadersAdapter, View.OnClickListener {
    private final Context mContext;
    private LayoutInflater mInflater;
    private List<ExamResult> examResults;

    public ExamResultListAdapter(Context context, List<ExamResult> examResults) {
        super(examResults);
        mContext = context;
        this.examResults = examResults;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The result's pk serves as the row id, and hasStableIds returns true, so pks are expected to
     * be unique within the list.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).getPk();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.exam_result_item, parent, false);
            holder = new ViewHolder();
            holder.examName = (TextView) convertView.findViewById(R.id.exam_name);
            holder.examGrade = (TextView) convertView.findViewById(R.id.exam_grade);
            holder.examMarks = (TextView) convertView.findViewById(R.id.exam_marks);
            // The click listener is attached once, when the row is first inflated, and reused rows
            // keep it.
            convertView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ExamResult examResult = getItem(position);

        holder.examName.setText(examResult.getName());
        // Visibility is set in both branches because a reused row may come from a result with a
        // different grade state.
        if (examResult.getGrade() == null) {
            holder.examGrade.setVisibility(View.GONE);
        } else {
            holder.examGrade.setVisibility(View.VISIBLE);
            holder.examGrade.setText(String.format("Grade: %s", examResult.getGrade()));
        }
        // Marks, maximum marks and percentage are formatted with %s, so values 45, 50 and 90 show
        // as "45/50 (90)".
        holder.examMarks.setText(String.format("%s/%s (%s)", examResult.getMarks(), examResult.getMax_marks(), examResult.getPer()));
        // onClick reads this tag from the tapped row's exam_name view to find which result was
        // tapped.
        holder.examName.setTag(position);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.exam_list_header, parent, false);
            holder = new HeaderViewHolder();
            holder.termName = (TextView) convertView.findViewById(R.id.exam_list_header_exam_name);
            holder.termGradeView = (TextView) convertView.findViewById(R.id.exam_result_grade);
            holder.termGradeLabelView = (TextView) convertView.findViewById(R.id.exam_result_grade_label);
            holder.termExamMarks = (TextView) convertView.findViewById(R.id.exam_result_marks);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        ExamResult.TermResult termResult = getItem(position).getTerm();
        holder.termGradeView.setTag(position);
        holder.termName.setTag(position);
        holder.termName.setText(termResult.getName());
        // Only terms with a grade hide nothing and get a clickable name; ungraded terms hide both
        // the grade label and the value.
        if (termResult.getGrade() == null) {
            holder.termGradeView.setVisibility(View.GONE);
            holder.termGradeLabelView.setVisibility(View.GONE);
            // A recycled header keeps no listener from a graded term.
            holder.termName.setOnClickListener(null);
        } else {
            holder.termGradeLabelView.setVisibility(View.VISIBLE);
            holder.termGradeView.setVisibility(View.VISIBLE);
            holder.termGradeView.setText(termResult.getGrade());
            holder.termName.setOnClickListener(this);
        }
        holder.termExamMarks.setText(String.format("%s/%s (%s)", termResult.getMarks(), termResult.getMax_marks(), termResult.getPer()));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows whose terms share a pk are grouped under one header.
        ExamResult result = getItem(position);
        return result.getTerm().getPk();
    }

    /**
     * View.findViewById also matches the view itself, so a tapped row finds its exam_name child
     * and opens AssessmentResultActivity, while a tapped header name has no exam_name but matches
     * its own id and opens ExamTermActivity. Both pks are passed as long extras named
     * "assessment_pk" and "term_pk".
     */
    @Override
    public void onClick(View v) {
        TextView examNameView = (TextView) v.findViewById(R.id.exam_name);
        if (examNameView != null) {
            Integer position = (Integer) examNameView.getTag();
            ExamResult examResult = getItem(position);
            long assessment_pk = examResult.getPk();
            Intent intent = new Intent(mContext, AssessmentResultActivity.class);
            intent.putExtra("assessment_pk", assessment_pk);
            mContext.startActivity(intent);
        } else {
            TextView termNameView = (TextView) v.findViewById(R.id.exam_list_header_exam_name);
            if (termNameView != null) {
                Integer position = (Integer) termNameView.getTag();
                ExamResult examResult = getItem(position);
                long term_pk = examResult.getTerm().getPk();
                Intent intent = new Intent(mContext, ExamTermActivity.class);
                intent.putExtra("term_pk", term_pk);
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class ViewHolder {
        public ImageView image;
        public TextView examName;
        public TextView examGrade;
        public TextView examMarks;
    }

    private static class HeaderViewHolder{
        public TextView termName;
        public TextView termGradeView;
        public TextView termGradeLabelView;
        public TextView termExamMarks;
    }
}
