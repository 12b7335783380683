/*
 * Shows class work rows with the subject, the assigned work and a coloured badge holding the
 * subject's first letter, reusing the homework_item layout.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.ClassWork;

public class ClassWorkListAdapter extends ArrayAdapter<ClassWork> {

    /**
     * Badge backgrounds cycle through these six drawables by row position.
     */
    private int[] backgrounds = new int[]{
            R.drawable.text_bg_cyan,
            R.drawable.text_bg_green,
            R.drawable.text_bg_indigo,
            R.drawable.text_bg_red,
            R.drawable.text_bg_purple,
            R.drawable.text_bg_brown
    };

    public ClassWorkListAdapter(Context context, int resource, ClassWork[] classworks) {
        super(context, resource, classworks);
    }

    @Override
    public View getView(int position, View cell, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; the view passed in is not reused.
        cell = inflater.inflate(R.layout.homework_item, parent, false);

        ClassWork classwork = getItem(position);
        TextView subjectView = (TextView) cell.findViewById(R.id.homework_subject);
        TextView assignedView = (TextView) cell.findViewById(R.id.homework_assigned);
        subjectView.setText(classwork.getSubject());
        assignedView.setText(classwork.getHomework());

        String subject = classwork.getSubject();
        TextView subjectIcon = (TextView) cell.findViewById(R.id.subject_icon);
        // The badge shows the first character in upper case; for example, "maths" gives "M". The
        // subject must be non-null and non-empty here.
        subjectIcon.setText(String.valueOf((subject.toUpperCase()).charAt(0)));
        // The position modulo 6 picks the colour; for example, row 7 gives index 1, the green
        // drawable.
        subjectIcon.setBackgroundResource(backgrounds[position % backgrounds.length]);
        return cell;
    }
}
