/*
 * Turns an array of subject homework entries into list rows showing the subject, the assigned
 * homework and a coloured letter badge. A fresh row is inflated on every getView call, so no state
 * from an earlier item carries over.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.SubjectHomework;

public class HomeworkListAdapter extends ArrayAdapter<SubjectHomework> {

    /**
     * Badge backgrounds, cycled by row position.
     */
    private int[] backgrounds =
            {
                    R.drawable.text_bg_cyan,
                    R.drawable.text_bg_green,
                    R.drawable.text_bg_indigo,
                    R.drawable.text_bg_red,
                    R.drawable.text_bg_purple,
                    R.drawable.text_bg_brown
            };

    public HomeworkListAdapter(Context context, int resource, SubjectHomework[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.homework_item, parent, false);

        SubjectHomework currentSubjectHomework = getItem(position);

        TextView subjectView = (TextView) view.findViewById(R.id.homework_subject);
        TextView homeworkView = (TextView) view.findViewById(R.id.homework_assigned);

        subjectView.setText(currentSubjectHomework.getSubject());
        homeworkView.setText(currentSubjectHomework.getHomework());
        String subject = currentSubjectHomework.getSubject();
        TextView subjectIconView = (TextView) view.findViewById(R.id.subject_icon);
        // The badge is the first letter of the upper-cased subject, so "science" gives "S"; the
        // subject must be non-empty.
        subjectIconView.setText(String.valueOf(subject.toUpperCase().charAt(0)));
        // Position 8 takes 8 % 6 = 2, the indigo drawable.
        subjectIconView.setBackgroundResource(backgrounds[position%backgrounds.length]);
        return view;
    }
}
