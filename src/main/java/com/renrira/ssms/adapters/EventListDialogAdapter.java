/*
 * Lists events in a dialog through a RecyclerView, showing each event's title, a status label only
 * for holidays, and a start-to-end range only when the start and end differ. Each holder finds its
 * three views once, and every bind sets text and visibility again, so a recycled holder shows
 * nothing left over from the previous event. The list is stored as given and read on each count
 * and bind, so changes to it need the usual RecyclerView notify calls to show.
 */
package com.renrira.ssms.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Event;
import com.renrira.ssms.util.Util;

import java.util.List;

public class EventListDialogAdapter extends RecyclerView.Adapter<EventListDialogAdapter.MyViewHolder> {

    private List<Event> events;

    public EventListDialogAdapter(List<Event> events) {
        this.events = events;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_dialog_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Event event = events.get(position);
        holder.titleView.setText(event.getTitle());
        // Visibility is set in both directions because holders are recycled between holiday and
        // non-holiday events.
        holder.statusView.setVisibility(event.isHoliday() ? View.VISIBLE : View.GONE);


        // Start and end are compared as strings; when they differ both are formatted as
        // "dd-MMM-yyyy" and joined with a bold "to" via HTML.
        if (!event.getStart().equals(event.getEnd())) {
            String start_date = Util.formatDate(Util.convertToDate(event.getStart()), "dd-MMM-yyyy");
            String end_date = Util.formatDate(Util.convertToDate(event.getEnd()), "dd-MMM-yyyy");
            String text = start_date + " <strong>to</strong> " + end_date;
            holder.eventDateView.setVisibility(View.VISIBLE);
            holder.eventDateView.setText(Html.fromHtml(text));
        } else {
            holder.eventDateView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Holds the title, date range and status TextViews looked up once from each inflated item
     * view.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView eventDateView;
        private final TextView statusView;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.event_title);
            statusView = (TextView) itemView.findViewById(R.id.status);
            eventDateView = (TextView) itemView.findViewById(R.id.event_date);
        }
    }
}
