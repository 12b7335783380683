/*
 * Shows achievements as cards in a paged RecyclerView list, with the footer and load-more handling
 * inherited from the generic footer adapter. The base class asks for a holder for each basic item
 * and then binds it; binding fills in the title, the description rendered from HTML, a formatted
 * date and an image loaded through Glide.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Achievement;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class AchievementAdapter extends AbstractRecyclerViewFooterAdapter<Achievement> {

    /**
     * Passes the context, list, initial items and load-more callback straight to the base adapter,
     * which keeps them.
     */
    public AchievementAdapter(Context mContext, RecyclerView mRecyclerView, List<Achievement> dataSet, OnLoadMoreListener onLoadMoreListener) {
        super(mContext, mRecyclerView, dataSet, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rawHolder, int position) {
        // The cast relies on every holder bound here coming from onCreateBasicItemViewHolder.
        MyViewHolder holder = (MyViewHolder) rawHolder;
        Achievement data = getItem(position);

        holder.titleView.setText(data.getTitle());
        // The description is parsed as HTML so its markup shows as styled text. A null description
        // clears the view, which matters because holders are reused.
        holder.descriptionView.setText(data.getDescription() != null ? Html.fromHtml(data.getDescription()) : "");
        // The stored date string is parsed by Util.convertToDate and then printed as a two-digit
        // day, a short month name and a four-digit year; a null date gives empty text.
        holder.dateView.setText(data.getDate() != null ? Util.formatDate(Util.convertToDate(data.getDate()), "dd MMM yyyy") : "");

        // Glide shows the placeholder until the image arrives and first loads a thumbnail at 80%
        // of the target size. It then fades the image in and caches the resized result on disk.
        Glide
                .with(context)
                .load(data.getImage())
                .thumbnail(0.8f)
                .placeholder(R.drawable.no_thumbnail)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(holder.imageView);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView titleView;
        private final TextView descriptionView;
        private final TextView dateView;

        MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            dateView = (TextView) itemView.findViewById(R.id.date);
        }
    }
}
