/*
 * Binds SmsInbox items into sms_list_item rows on the paged footer adapter base, showing date,
 * sender name and body. A tap starts SMSDetailActivity with only the message's pk under "sms_pk",
 * not the whole item.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.SMSDetailActivity;
import com.renrira.ssms.model.SmsInbox;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

/**
 * Lists inbox messages (date, sender, text); tapping one opens its detail screen.
 */
public class SmsListAdapter extends AbstractRecyclerViewFooterAdapter<SmsInbox> {

    public SmsListAdapter(Context context, RecyclerView recyclerView, List<SmsInbox> dataSet, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, dataSet, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView adds the
        // row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rawHolder, int position) {
        MyViewHolder holder = (MyViewHolder) rawHolder;
        SmsInbox sms = getItem(position);

        // The date is shown as received, with no parsing or reformatting, unlike the news cards.
        holder.dateView.setText(sms.getDate());
        holder.nameView.setText(sms.getName());
        holder.bodyView.setText(sms.getBody());
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView dateView;
        private final TextView nameView;
        private final TextView bodyView;

        MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            dateView = (TextView) itemView.findViewById(R.id.sms_date);
            nameView = (TextView) itemView.findViewById(R.id.sms_name);
            bodyView = (TextView) itemView.findViewById(R.id.sms_body);
        }

        @Override
        public void onClick(View v) {
            // The message is found by the row's position at tap time, so it stays right after
            // items are added or removed.
            SmsInbox sms = getItem(getAdapterPosition());

            // The detail screen fetches the message again by this pk, read as a long.
            Intent intent = new Intent(context, SMSDetailActivity.class);
            intent.putExtra("sms_pk", sms.getPk());
            context.startActivity(intent);
        }
    }
}
