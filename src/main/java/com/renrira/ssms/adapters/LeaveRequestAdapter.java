/*
 * Lists leave requests in a RecyclerView built on the shared footer adapter base. Each row gets a
 * coloured sidebar that shows the request's status as a colour and an icon, unless a setting hides
 * status, plus the request's date and reason. A request that can still be cancelled gets a cancel
 * control. That control asks for confirmation and then hands the request to the LeaveCanceller
 * given to the constructor.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.LeaveCanceller;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.LeaveRequest;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class LeaveRequestAdapter extends AbstractRecyclerViewFooterAdapter<LeaveRequest> {

    /**
     * Receives each confirmed cancellation; the adapter itself changes no data.
     */
    private LeaveCanceller leaveCanceller;

    public LeaveRequestAdapter(Context context, RecyclerView recyclerView, List<LeaveRequest> leaveRequests, OnLoadMoreListener onLoadMoreListener, LeaveCanceller leaveCanceller) {
        super(context, recyclerView, leaveRequests, onLoadMoreListener);
        this.leaveCanceller = leaveCanceller;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.leave_request, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder vh, int position) {

        MyViewHolder holder = (MyViewHolder) vh;
        final LeaveRequest leaveRequest = getItem(position);

        // The default comes from a string resource parsed by Boolean.valueOf, so only "true", in
        // any letter case, hides status; a stored AppSetting, when present, overrides that
        // default.
        String hide_leave_status_str = context.getResources().getString(R.string.hide_leave_status);
        boolean hide_leave_status = Boolean.valueOf(hide_leave_status_str);
        AppSetting appSetting = Util.getAppSetting(context);
        if(appSetting != null) {
            hide_leave_status = appSetting.isHide_leave_status();
        }

        // A recycled row starts from the layout's white icon text.
        holder.sidebarView.setTextColor(Util.getColor(context, R.color.white));
        // With status hidden, every row gets a plain green 6 dp bar with no icon, whatever its
        // status.
        if(hide_leave_status) {
            holder.sidebarView.setBackgroundResource(R.color.material_green_500);
            holder.sidebarView.setText("");
            holder.sidebarView.setWidth(Util.dpToPx(context, 6));
        }
        else if (leaveRequest.getStatus().equalsIgnoreCase("Pending")) {
            holder.sidebarView.setBackgroundResource(R.color.material_lime_500);
            holder.sidebarView.setText(R.string.ssms_icon_info_circled);
        }
        else if (leaveRequest.getStatus().equalsIgnoreCase("Approved")) {
            holder.sidebarView.setBackgroundResource(R.color.material_green_500);
            holder.sidebarView.setText(R.string.ssms_icon_check);
        }
        else if (leaveRequest.getStatus().equalsIgnoreCase("Cancelled")) {
            holder.sidebarView.setBackgroundResource(R.color.material_cyan_500);
            holder.sidebarView.setText(R.string.ssms_icon_cancel);
        }
        else if(leaveRequest.getStatus().equalsIgnoreCase("Rejected")) {
            holder.sidebarView.setBackgroundResource(R.color.material_red_500);
            holder.sidebarView.setText(R.string.ssms_icon_stop);
        }
        else {
            // An unknown status shows the plain lime bar, with no icon.
            holder.sidebarView.setBackgroundResource(R.color.material_lime_500);
            holder.sidebarView.setText("");
            holder.sidebarView.setTextColor(Util.getColor(context, R.color.material_lime_500));
        }

        // Both checks run on each bind, so a recycled row hides the control unless its new request
        // is cancellable and not already cancelled.
        if(leaveRequest.isCancellable() && !leaveRequest.getStatus().equalsIgnoreCase("Cancelled")) {
            holder.cancelView.setVisibility(View.VISIBLE);

            // A new listener is set on each bind and replaces the one left by the row's previous
            // item.
            holder.cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // show dialog
                    new AlertDialog.Builder(context)
                            .setTitle("Cancel Leave")
                            .setMessage("Do you really want to cancel your leave?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // leaveRequest is the final item captured when this row was
                                    // bound, so the request passed on is the one the row showed.
                                    leaveCanceller.cancelLeave(leaveRequest);
                                }
                            })
                            .setNegativeButton(android.R.string.no, null).show();

                }
            });
        }
        else {
            holder.cancelView.setVisibility(View.GONE);
        }

        holder.dateView.setText(leaveRequest.getDate());
        holder.reasonView.setText(leaveRequest.getReason());
    }

    /**
     * Caches the sidebar, cancel control, date and reason views of one row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView sidebarView;
        private final TextView cancelView;
        private final TextView dateView;
        private final TextView reasonView;

        public MyViewHolder(View itemView) {
            super(itemView);
            sidebarView = (TextView) itemView.findViewById(R.id.sidebar);
            cancelView = (TextView) itemView.findViewById(R.id.cancel);
            dateView = (TextView) itemView.findViewById(R.id.date);
            reasonView = (TextView) itemView.findViewById(R.id.reason);
        }
    }
}
