/*
 * Builds one list row per Event showing its title, a day-of-month badge and, when the event spans
 * different dates, a bold-joined start-to-end range; a fresh row is inflated on every call instead
 * of reusing convertView.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Event;
import com.renrira.ssms.util.Util;

public class EventListAdapter extends ArrayAdapter<Event> {

    public EventListAdapter(Context context, int resource, Event[] events) {
        super(context, resource, events);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.event_item, parent, false);
        Event event = getItem(position);
        TextView titleView = (TextView) view.findViewById(R.id.event_title);
        titleView.setText(event.getTitle());

        String text = "";
        TextView eventDateView = (TextView) view.findViewById(R.id.event_date);
        // The range appears only when the start and end strings differ; both are parsed with
        // Util.convertToDate, formatted as "dd-MMM-yyyy" and rendered as HTML so the word "to"
        // shows in bold.
        if (!event.getStart().equals(event.getEnd())) {
            String start_date = Util.formatDate(Util.convertToDate(event.getStart()), "dd-MMM-yyyy");
            String end_date = Util.formatDate(Util.convertToDate(event.getEnd()), "dd-MMM-yyyy");
            text = start_date + " <strong>to</strong> " + end_date;
            eventDateView.setVisibility(View.VISIBLE);
            eventDateView.setText(Html.fromHtml(text));
        } else {
            eventDateView.setVisibility(View.GONE);
        }

        TextView dayTextView = (TextView) view.findViewById(R.id.day);
        // The badge shows the two-digit day of the start date, with the holiday background for
        // holidays and the event background for every other event.
        dayTextView.setText(Util.formatDate(Util.convertToDate(event.getStart()), "dd"));
        if (event.isHoliday()) {
            dayTextView.setBackgroundResource(R.drawable.btn_round_holiday);
        } else {
            dayTextView.setBackgroundResource(R.drawable.btn_round_event);
        }
        return view;
    }
}
