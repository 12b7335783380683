/*
 * Lists a student's subjects, each with a coloured one-letter badge, the subject name and, unless
 * hidden by a setting, the teacher's name. Whether the teacher is shown is decided on every bind:
 * a boolean string resource gives the default, and a stored AppSetting overrides it when one
 * exists.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.util.Util;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.MyViewHolder> {

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView subjectIconView;
        TextView subjectNameView;
        TextView teacherNameView;

        public MyViewHolder(View view) {
            super(view);

            subjectIconView = (TextView) view.findViewById(R.id.subject_icon);
            subjectNameView = (TextView) view.findViewById(R.id.subject_name);
            teacherNameView = (TextView) view.findViewById(R.id.teacher);
        }
    }

    /**
     * A null array is allowed and shows as an empty list.
     */
    private Student.Subject[] subjects;
    private Context context;

    /**
     * Badge backgrounds are chosen by row position from these six drawables.
     */
    private int[] backgrounds = {R.drawable.text_bg_cyan, R.drawable.text_bg_green, R.drawable.text_bg_indigo,
            R.drawable.text_bg_red, R.drawable.text_bg_purple, R.drawable.text_bg_brown};

    public SubjectAdapter(Context context, Student.Subject[] subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    @Override
    public SubjectAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.subject_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubjectAdapter.MyViewHolder holder, int position) {

        Student.Subject subject = subjects[position];

        // The badge is the first character of the upper-cased name, e.g. "maths" gives "M", so a
        // non-empty name is expected.
        holder.subjectIconView.setText(String.valueOf(subject.getSubject_name().toUpperCase().charAt(0)));
        // Colours cycle by position, e.g. row 7 gives 7 % 6 = 1, the green background.
        holder.subjectIconView.setBackgroundResource(backgrounds[position % backgrounds.length]);
        holder.subjectNameView.setText(subject.getSubject_name());

        // Boolean.valueOf yields true only for "true" in any case, and false for anything else.
        boolean hide_teacher_name_in_student_subjects = Boolean.valueOf(context.getString(R.string.hide_teacher_in_subjects));

        // Read again on each bind, so a changed setting takes effect as rows are rebound.
        AppSetting appSetting = Util.getAppSetting(this.context);
        if(appSetting != null)
            hide_teacher_name_in_student_subjects = appSetting.isHide_teacher_in_subjects();

        if(hide_teacher_name_in_student_subjects){

            // INVISIBLE keeps the teacher's space so rows keep the same height; both branches set
            // visibility because a recycled holder keeps its last state.
            holder.teacherNameView.setVisibility(View.INVISIBLE);
        }else {

            holder.teacherNameView.setVisibility(View.VISIBLE);
            holder.teacherNameView.setText(subject.getTeacher());

        }
    }

    @Override
    public int getItemCount() {
        return subjects == null ? 0 : subjects.length;
    }

}
