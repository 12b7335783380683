/*
 * Draws each day cell of a Caldroid month grid, first applying the disabled, selected and today
 * styles and then recolouring days that have events. Event data arrives through extraData under
 * EVENTS_BY_DATE as a map from "YYYY-MM-DD" strings to event sets, so markers appear only if the
 * caller puts that map there with keys in that format. Days belonging to neighbouring months are
 * hidden rather than greyed. setCustomResources from the base adapter runs after all of this
 * styling.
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
import com.renrira.ssms.model.Event;
import com.renrira.ssms.util.Util;

import hirondelle.date4j.DateTime;

import java.util.Map;
import java.util.Set;

public class EventCalendarAdapter extends CaldroidGridAdapter {

    /**
     * Key under which callers place the date-to-events map in extraData.
     */
    public static final String EVENTS_BY_DATE = "events_by_date";
    public EventCalendarAdapter(Context context, int month, int year,
                                Map<String, Object> caldroidData,
                                Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // For reuse
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.event_calendar_cell, null);
        }

        // Padding is captured before any styling and reapplied at the end, so the cell finishes
        // with its original padding whatever the later steps change.
        int topPadding = convertView.getPaddingTop();
        int leftPadding = convertView.getPaddingLeft();
        int bottomPadding = convertView.getPaddingBottom();
        int rightPadding = convertView.getPaddingRight();

        TextView textView = (TextView) convertView.findViewById(R.id.tv);
        // A recycled cell keeps the previous day's background, colour and visibility, so all three
        // are reset before this day's styling.
        textView.setBackgroundResource(R.color.caldroid_transparent);
        textView.setTextColor(Color.BLACK);

        convertView.setVisibility(View.VISIBLE);

        DateTime dateTime = this.datetimeList.get(position);
        Resources resources = context.getResources();

        boolean isDateAllowed = true;
        boolean isNotSelected = true;

        // The grid includes days from adjacent months to fill whole weeks; those cells are hidden.
        if (dateTime.getMonth() != month) {
            convertView.setVisibility(View.GONE);
        }

        // The three disabled cases (before the minimum, after the maximum, listed in disableDates)
        // share one style, and today keeps its round marker even when disabled.
        if (minDateTime != null && dateTime.lt(minDateTime)) {
            // Disabled
            textView.setTextColor(CaldroidFragment.disabledTextColor);
            isDateAllowed = false;

            if (dateTime.equals(getToday())) {
                textView.setBackgroundResource(R.drawable.btn_round_today);
            }
        } else if (maxDateTime != null && dateTime.gt(maxDateTime)) {
            // Disabled
            textView.setTextColor(CaldroidFragment.disabledTextColor);
            isDateAllowed = false;

            if (dateTime.equals(getToday())) {
                textView.setBackgroundResource(R.drawable.btn_round_today);
            }
        } else {
            if (disableDates != null && disableDates.indexOf(dateTime) != -1) {
                // Disabled
                textView.setTextColor(CaldroidFragment.disabledTextColor);
                isDateAllowed = false;

                if (dateTime.equals(getToday())) {
                    textView.setBackgroundResource(R.drawable.btn_round_today);
                }
            }
        }

        // Selection is checked after the disabled cases, so a selected disabled date still gets
        // the selected background and white text.
        if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {
            textView.setBackgroundResource(R.drawable.btn_round_semitransperant);
            textView.setTextColor(Color.WHITE);
            isNotSelected = false;
        }

        // Today's marker is added here only when neither the disabled nor the selected branch
        // already styled the cell.
        if (isDateAllowed && isNotSelected && dateTime.equals(getToday())) {
            textView.setBackgroundResource(R.drawable.btn_round_today);
        }

        // Check if this day has events
        if (extraData != null && extraData.containsKey(EVENTS_BY_DATE)) {
            Map<String, Set<Event>> eventsByDate = (Map<String, Set<Event>>) extraData.get(EVENTS_BY_DATE);
            // The lookup key is this cell's date formatted by date4j as zero-padded
            // year-month-day, and it must match the map's keys exactly.
            Set<Event> events = eventsByDate.get(dateTime.format("YYYY-MM-DD"));

            if (events != null && events.size() > 0) {
                boolean isOff = false;
                boolean isHoliday = false;
                boolean isEvent = false;
                // Each event sets one flag, tested in the order off, holiday, plain event, so an
                // event that is both off and a holiday counts only as off.
                for (Event event : events) {
                    if (event.isOff()) {
                        isOff = true;
                    } else if (event.isHoliday()){
                        isHoliday = true;
                    } else  {
                        isEvent = true;
                    }
                }

                // Any off event turns the text yellow and then the holiday background wins over
                // the event background; an off-only day gets yellow text and keeps its earlier
                // background. For example, a set with one holiday and one plain event and no off
                // event gets the holiday background and keeps its text colour. These backgrounds
                // replace any selected or today marker set above.
                if (isOff) {
                    textView.setTextColor(Util.getColor(context, R.color.yellow_texture));
                    if (isHoliday) {
                        textView.setBackgroundResource(R.drawable.btn_round_holiday);
                    } else if (isEvent) {
                        textView.setBackgroundResource(R.drawable.btn_round_event);
                    }
                } else if (isHoliday) {
                    textView.setBackgroundResource(R.drawable.btn_round_holiday);
                } else {
                    textView.setBackgroundResource(R.drawable.btn_round_event);
                }
            }
        }

        textView.setText("" + dateTime.getDay());

        // Set top, left, bottom, right padding
        convertView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        setCustomResources(dateTime, convertView, textView);

        return convertView;
    }
}
