/*
 * Lists circulars in a paged RecyclerView with a footer, showing the date, month, title,
 * description and an attachment marker. Tapping a row opens CircularDetailActivity and passes only
 * that circular's key, as the circular_pk extra.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrira.ssms.CircularDetailActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Circular;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

public class CircularListAdapter extends AbstractRecyclerViewFooterAdapter<Circular> {

    public CircularListAdapter(Context context, RecyclerView mRecyclerView, List<Circular> dataSet, OnLoadMoreListener onLoadMoreListener) {
        super(context, mRecyclerView, dataSet, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circular_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rawHolder, int position) {
        MyViewHolder holder = (MyViewHolder) rawHolder;
        Circular data = getItem(position);

        // Date and month are separate strings from the model and are shown as given.
        holder.circularDateView.setText(data.getDate());
        holder.circularMonthView.setText(data.getMonth());
        holder.circularTitleView.setText(data.getTitle());
        // A null description becomes empty text so that a reused holder does not keep the previous
        // circular's text.
        holder.circularDescriptionView.setText(data.getDescription() == null ? "" : data.getDescription());
        // Both branches set visibility because holders are recycled; without the GONE branch, a
        // marker from an earlier item would remain.
        if (data.isAttachment()) {
            holder.circularAttachmentView.setVisibility(View.VISIBLE);
        } else {
            holder.circularAttachmentView.setVisibility(View.GONE);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView circularDateView;
        private final TextView circularMonthView;
        private final TextView circularTitleView;
        private final TextView circularDescriptionView;
        private final TextView circularAttachmentView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // One listener is set per holder, once at creation; the item it acts on is looked up
            // at click time.
            itemView.setOnClickListener(this);
            circularDateView = (TextView) itemView.findViewById(R.id.circular_date);
            circularMonthView = (TextView) itemView.findViewById(R.id.circular_month);
            circularTitleView = (TextView) itemView.findViewById(R.id.circular_title);
            circularDescriptionView = (TextView) itemView.findViewById(R.id.circular_description);
            circularAttachmentView = (TextView) itemView.findViewById(R.id.circular_attachment);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current place in the adapter, so taps stay
            // correct after paging adds items.
            int position = getAdapterPosition();
            Circular circular = getItem(position);

            Intent intent = new Intent(context, CircularDetailActivity.class);
            // Only the key travels in the Intent under circular_pk, so the detail screen must read
            // it with the same name and type.
            intent.putExtra("circular_pk", circular.getPk());
            context.startActivity(intent);
        }
    }
}
