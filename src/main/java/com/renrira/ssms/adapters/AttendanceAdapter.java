/*
 * Draws each day cell of a Caldroid month calendar from a custom layout, overriding the library's
 * grid adapter. For each position it takes the date from the base class's date list and applies
 * styles in a fixed order. First comes gray text for days outside the month, then disabled
 * styling, then selected styling, then the today or plain background only when neither of those
 * applied, and last the library's custom resources. Padding is read before the background changes
 * and put back afterwards.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.renrira.ssms.R;

import hirondelle.date4j.DateTime;

import java.util.Map;

public class AttendanceAdapter extends CaldroidGridAdapter
{
    public AttendanceAdapter(Context context, int month, int year, Map<String, Object> caldroidData,
                             Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.custom_attendance_cell, null);
        }

        int topPadding = convertView.getPaddingTop();
        int leftPadding = convertView.getPaddingLeft();
        int bottomPadding = convertView.getPaddingBottom();
        int rightPadding = convertView.getPaddingRight();

        TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
        TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
        // Text colour starts black on every call because a reused cell may still carry the gray or
        // disabled colour of the day it showed before.
        tv1.setTextColor(Color.BLACK);

        DateTime dateTime = this.datetimeList.get(position);
        Resources resources = context.getResources();
        // Days from the previous or next month that fill out the grid get darker gray text.
        if (dateTime.getMonth() != month) {
            tv1.setTextColor(resources.getColor(R.color.caldroid_darker_gray));
        }

        boolean shouldResetDisabledView = false;
        boolean shouldResetSelectedView = false;
        // A date counts as disabled when it lies before the minimum, after the maximum, or in the
        // disabled list; null bounds and a null list are skipped.
        if ((minDateTime != null && dateTime.lt(minDateTime))
                || (maxDateTime != null && dateTime.gt(maxDateTime))
                || (disableDates != null && disableDates.indexOf(dateTime) != -1)) {
            tv1.setTextColor(CaldroidFragment.disabledTextColor);
            // A value of -1 means CaldroidFragment has no disabled background configured, so the
            // local disable_cell drawable is used.
            if (CaldroidFragment.disabledBackgroundDrawable == -1) {
                convertView.setBackgroundResource(R.drawable.disable_cell);
            } else {
                convertView.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
            }

            if (dateTime.equals(getToday())) {
                convertView.setBackgroundResource(R.drawable.red_border_gray_bg);
            }
        } else {
            shouldResetDisabledView = true;
        }

        // Customize for selected dates
        if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {
            // Selected styling runs after disabled styling, so a date that is both disabled and
            // selected ends up with the sky-blue background and black text.
            convertView.setBackgroundColor(resources.getColor(R.color.caldroid_sky_blue));

            tv1.setTextColor(Color.BLACK);

        } else {
            shouldResetSelectedView = true;
        }

        // Only dates that are neither disabled nor selected get the today border or the plain cell
        // background.
        if (shouldResetDisabledView && shouldResetSelectedView) {
            // Customize for today
            if (dateTime.equals(getToday())) {
                convertView.setBackgroundResource(R.drawable.red_border);
            } else {
                convertView.setBackgroundResource(R.drawable.cell_bg);
            }
        }

        // Concatenating with an empty string turns the day number into text; for example, 7
        // becomes "7".
        tv1.setText("" + dateTime.getDay());

        tv2.setText("Hi");

        // Somehow after setBackgroundResource, the padding collapse.
        // This is to recover the padding
        convertView.setPadding(leftPadding, topPadding, rightPadding,
                bottomPadding);

        // Set custom color if required
        setCustomResources(dateTime, convertView, tv1);

        return convertView;
    }
}
