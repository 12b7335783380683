/*
 * Fills a sticky-header list of weekly tests, grouping rows under a month and year header. Each
 * row shows the test name, teacher, date and a colored status badge. The badge shows marks on
 * green when the result is declared and the student was present. It shows any other non-empty
 * attendance status on red, is hidden when the status is empty, and shows the test's own status on
 * lime while no result is declared. Recycled rows and headers keep their child views in a holder
 * stored as the view tag.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.renrira.ssms.R;
import com.renrira.ssms.model.WeeklyTest;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class WeeklyTestAdapter extends ArrayAdapter<WeeklyTest> implements
         StickyListHeadersAdapter {

    private final Context mContext;
    private List<WeeklyTest> weeklyTests;
    private LayoutInflater mInflater;

    public WeeklyTestAdapter(Context context, List<WeeklyTest> weeklyTestList) {
        super(weeklyTestList);
        mContext = context;
        weeklyTests = weeklyTestList;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The row id is the test's pk; with hasStableIds() returning true, each pk should identify a
     * single test.
     */
    public long getItemId(int position) {
        return getItem(position).getPk();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated and its views looked up only when the list has no recycled view to
        // offer; otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = mInflater
                    .inflate(R.layout.weekly_test_item, parent, false);

            holder = new ViewHolder();

            holder.testName = (TextView)convertView.findViewById(R.id.test_name);
            holder.teacher = (TextView)convertView.findViewById(R.id.teacher);
            holder.status = (TextView)convertView.findViewById(R.id.status);
            holder.dateView = (TextView)convertView.findViewById(R.id.date_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WeeklyTest weeklyTest = getItem(position);

        holder.testName.setText(weeklyTest.getName());
        // Reset first, because a recycled row may still be INVISIBLE from an earlier test with an
        // empty status.
        holder.status.setVisibility(View.VISIBLE);

        // Matched after trimming and ignoring case, so " result declared " also counts;
        // getTest_status() must not be null here.
        if (weeklyTest.getTest_status().trim().equalsIgnoreCase("Result Declared")) {

            // The constant is the receiver, so a null status simply fails the match instead of
            // throwing.
            if ("Present".equalsIgnoreCase(weeklyTest.getStatus())
                    ) {
                // For example, marks 18 and max marks 25 show as "18/25".
                holder.status.setText(String.format("%s/%s", weeklyTest.getMarks(), weeklyTest.getMax_marks()));
                holder.status.setBackgroundResource(R.drawable.square_view_green);
            } else if ( weeklyTest.getStatus()!= null && weeklyTest.getStatus().length() > 0) {
                holder.status.setText(weeklyTest.getStatus());
                holder.status.setBackgroundResource(R.drawable.square_view_red);
            } else {
                // INVISIBLE keeps the badge's space, so rows stay aligned.
                holder.status.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.status.setText(weeklyTest.getTest_status());
            holder.status.setBackgroundResource(R.drawable.square_view_lime);
        }
        holder.teacher.setText(weeklyTest.getTeacher());
        // Day, month and year joined by hyphens in that order.
        holder.dateView.setText(String.format("%s-%s-%s", weeklyTest.getDay(), weeklyTest.getMonth(), weeklyTest.getYear()));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();

            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.weekly_test_list_header, parent, false);

            holder.title = (TextView)convertView.findViewById(R.id.weekly_test_list_title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        WeeklyTest weeklyTest = getItem(position);
        // The header text is built from the same month and year string that getHeaderId() hashes,
        // so rows sharing a header id show the same title.
        String header = weeklyTest.getMonth() + " " + weeklyTest.getYear();
        holder.title.setText(header);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        WeeklyTest weeklyTest = getItem(position);
        String date = weeklyTest.getMonth() + " " + weeklyTest.getYear();
        return date.hashCode();

    }

    private static class HeaderViewHolder {
        public TextView title;
    }

    public static class ViewHolder {
        TextView testName;
        TextView dateView;
        TextView teacher;
        TextView status;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
