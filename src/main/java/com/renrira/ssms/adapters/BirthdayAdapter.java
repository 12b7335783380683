/*
 * Supplies birthday cells, each with a name, the date of birth text as given and a circular
 * profile photo, from a list held by reference. Every getView inflates a new cell and loads the
 * photo with Glide.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Birthday;

import java.util.List;

public class BirthdayAdapter extends BaseAdapter{

    private Context context;
    private List<Birthday> birthdays;

    public BirthdayAdapter(Context context, List<Birthday> birthdays) {
        this.context = context;
        this.birthdays = birthdays;
    }

    @Override
    public int getCount() {
        // The count reads the shared list directly, so changes made to that list appear once the
        // adapter is told to refresh.
        return birthdays.size();
    }

    @Override
    public Birthday getItem(int i) {
        return birthdays.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.bday_cell, viewGroup, false);

        TextView titleTv = (TextView) view.findViewById(R.id.title);
        TextView subTitleTv = (TextView) view.findViewById(R.id.subtitle);
        CircularImageView profileImageView = (CircularImageView) view.findViewById(R.id.imageView);

        Birthday birthday = birthdays.get(i);

        titleTv.setText(birthday.getName());
        subTitleTv.setText(birthday.getDob());

        // Glide decodes the image as a bitmap for the circular view and shows default_student
        // until the image arrives.
        Glide.with(context)
                .load(birthday.getImage())
                .asBitmap()
                .placeholder(R.drawable.default_student)
                .into(profileImageView);
        return view;
    }
}
