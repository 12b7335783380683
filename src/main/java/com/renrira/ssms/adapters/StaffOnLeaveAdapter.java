/*
 * Binds each AllStaffAttendance to a recycled row view and supplies the sticky-header library with
 * a header for each position. getHeaderId decides which neighbouring rows share one header, and
 * getHeaderView fills that header with the row's department. Row and header views both keep their
 * TextViews in a holder stored as the view's tag, so findViewById runs only when a view is first
 * inflated.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.renrira.ssms.R;
import com.renrira.ssms.model.AllStaffAttendance;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Staff on leave (name, designation and leave status) under sticky department headers. Headers group
 * consecutive rows, so the list needs the staff of one department next to each other.
 */
public class StaffOnLeaveAdapter extends ArrayAdapter<AllStaffAttendance> implements
        StickyListHeadersAdapter {

    /**
     * Only read in the constructor, to build the inflater that both view methods reuse.
     */
    private final Context mContext;
    private LayoutInflater mInflater;

    public StaffOnLeaveAdapter(Context context, List<AllStaffAttendance> staffList) {
        super(staffList);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * A new view gets its three TextViews looked up once and stored as its tag, and a recycled
     * view reads them back. Every text is then set again, so nothing from the view's earlier row
     * remains.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.staff_on_leave_item, parent, false);

            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.staff_name);
            holder.designationView = (TextView) convertView.findViewById(R.id.staff_designation);
            holder.statusView = (TextView) convertView.findViewById(R.id.staff_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AllStaffAttendance staff = getItem(position);

        holder.nameView.setText(staff.getName());
        holder.designationView.setText(staff.getDesignation());
        holder.statusView.setText(staff.getStatus());
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            // attachToRoot is false because the parent only supplies layout params here, and the
            // list adds the header view itself.
            convertView = mInflater.inflate(R.layout.staff_on_leave_header, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.staff_department);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The header takes the department of the row at this position, so every row grouped under
        // one header id shows the same text.
        holder.title.setText(getItem(position).getDepartment());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows of the same department share a header. String.valueOf keeps a missing department
        // from failing; such rows share the header "null".
        return String.valueOf(getItem(position).getDepartment()).hashCode();
    }

    private static class HeaderViewHolder {
        TextView title;
    }

    private static class ViewHolder {
        TextView nameView;
        TextView designationView;
        TextView statusView;
    }
}
