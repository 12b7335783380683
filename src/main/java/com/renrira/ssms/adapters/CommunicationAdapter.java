/*
 * Shows communications in a paging RecyclerView whose footer and load-more handling come from
 * AbstractRecyclerViewFooterAdapter; this class supplies only the row layout and the binding. Each
 * row loads the sender image with Glide, formats the timestamp, shows or hides the attachment and
 * composed markers, and draws unread items in black and the rest in grey. Tapping a row looks up
 * the Communication at the holder's current adapter position and opens CommunicationDetailActivity
 * with it as the "communication" extra.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.renrira.ssms.CommunicationDetailActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Communication;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommunicationAdapter extends AbstractRecyclerViewFooterAdapter<Communication> {

    public CommunicationAdapter(Context context, RecyclerView recyclerView, List<Communication> communications, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, communications, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.communication_list_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Looks up the six row views once per inflated layout, so binding does not repeat
     * findViewById, and acts as the click listener for the whole row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final CircularImageView imageView;
        private final TextView userNameView;
        private final TextView subjectView;
        private final TextView dateView;
        private final TextView attachmentView;
        private final TextView statusIconView;

        public MyViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            imageView = itemView.findViewById(R.id.image);
            userNameView = itemView.findViewById(R.id.user_name);
            subjectView = itemView.findViewById(R.id.subject);
            dateView = itemView.findViewById(R.id.date);
            attachmentView = itemView.findViewById(R.id.attachment_icon);
            statusIconView = itemView.findViewById(R.id.status_icon);

            itemView.setClickable(true);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read when the click happens, not captured at bind time, so it
            // follows the item after insertions or removals above it.
            int position = getAdapterPosition();
            Communication communication = getItem(position);
            Intent intent = new Intent(context, CommunicationDetailActivity.class);
            // The whole Communication object goes into the intent, which compiles only because the
            // model is a type Intent extras accept, such as Parcelable or Serializable.
            intent.putExtra("communication", communication);
            context.startActivity(intent);
        }
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder mHolder = (MyViewHolder) holder;
        Communication communication = getItem(position);
        String userImage = communication.getUser_image();
        // Glide shows the default student drawable until the bitmap arrives, which also replaces
        // an earlier sender's image left in a recycled row.
        Glide.with(context)
                .load(userImage)
                .asBitmap()
                .placeholder(R.drawable.default_student)
                .into(mHolder.imageView);

        mHolder.userNameView.setText(communication.getUser_name());
        mHolder.subjectView.setText(communication.getSubject());

        // getDate is taken as epoch milliseconds, and the pattern gives the day, short month name,
        // four-digit year and 12-hour time with an AM/PM marker.
        Date date = new Date(communication.getDate());
        String formattedDate = new SimpleDateFormat("dd MMM yyyy hh:mm a").format(date);

        mHolder.dateView.setText(formattedDate);
        // Both branches set visibility because holders are recycled; setting only VISIBLE would
        // leave the icon showing on a later row that has no attachment.
        if(communication.isHasAttachment()) {
            mHolder.attachmentView.setVisibility(View.VISIBLE);
        }
        else {
            mHolder.attachmentView.setVisibility(View.GONE);
        }

        if(communication.isComposed()) {
            mHolder.statusIconView.setVisibility(View.VISIBLE);
        }
        else {
            mHolder.statusIconView.setVisibility(View.GONE);
        }

        // Status is compared case-insensitively, so "UNREAD" and "Unread" also get black text;
        // every other status falls to grey, and all five views are recoloured each time so a
        // recycled row never keeps the old style.
        if(communication.getStatus().equalsIgnoreCase("unread")) {
            mHolder.userNameView.setTextColor(Util.getColor(context, R.color.black));
            mHolder.subjectView.setTextColor(Util.getColor(context, R.color.black));
            mHolder.dateView.setTextColor(Util.getColor(context, R.color.black));
            mHolder.attachmentView.setTextColor(Util.getColor(context, R.color.black));
            mHolder.statusIconView.setTextColor(Util.getColor(context, R.color.black));
        }
        else {
            mHolder.userNameView.setTextColor(Util.getColor(context, R.color.material_grey_700));
            mHolder.subjectView.setTextColor(Util.getColor(context, R.color.material_grey_700));
            mHolder.dateView.setTextColor(Util.getColor(context, R.color.material_grey_700));
            mHolder.attachmentView.setTextColor(Util.getColor(context, R.color.material_grey_700));
            mHolder.statusIconView.setTextColor(Util.getColor(context, R.color.material_grey_700));
        }
    }
}
