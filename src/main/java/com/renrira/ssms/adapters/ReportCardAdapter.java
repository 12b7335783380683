/*
 * Binds ReportCard items into report_card_item rows on the paged footer adapter base, showing only
 * each card's name. A tap hands the item at the row's current adapter position to the hosting
 * ReportCardActivity's getReportCardBy. The adapter itself makes no request.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.ReportCardActivity;
import com.renrira.ssms.model.ReportCard;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

/**
 * Lists report cards by name; tapping one asks the ReportCardActivity to download it.
 */
public class ReportCardAdapter extends AbstractRecyclerViewFooterAdapter<ReportCard> {

    public ReportCardAdapter(Context context, RecyclerView recyclerView, List<ReportCard> dataSet, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, dataSet, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView adds the
        // row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_card_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rawHolder, int position) {
        MyViewHolder holder = (MyViewHolder) rawHolder;
        ReportCard reportCard = getItem(position);

        holder.nameView.setText(reportCard.getName());
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameView;

        MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameView = (TextView) itemView.findViewById(R.id.report_card_name);
        }

        @Override
        public void onClick(View v) {
            // The item is taken at tap time by adapter position, so it matches the row even after
            // list changes.
            ReportCard reportCard = getItem(getAdapterPosition());
            // The context is the ReportCardActivity that built this adapter.
            ((ReportCardActivity) context).getReportCardBy(reportCard);
        }
    }
}
