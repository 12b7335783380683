/*
 * Binds News items into the shared card layout for a paged RecyclerView. The base footer adapter
 * receives the data set and load-more listener and supplies getItem and context. This class only
 * inflates and fills the cards. Each holder listens for taps on its own row and starts
 * NewsDetailActivity with the item at the row's current adapter position. Thumbnails load from the
 * item's attachment through Glide.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrira.ssms.NewsDetailActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.model.News;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

/**
 * Lists news in the shared card layout; tapping one opens its detail screen with the whole item.
 */
public class NewsAdapter extends AbstractRecyclerViewFooterAdapter<News> {

    public NewsAdapter(Context context, RecyclerView recyclerView, List<News> dataSet, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, dataSet, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but left unattached, since RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rawHolder, int position) {
        MyViewHolder holder = (MyViewHolder) rawHolder;
        News news = getItem(position);

        holder.titleView.setText(news.getSubject());
        // Same text rules as the detail screen: HTML description, "dd MMM yyyy" date, and empty
        // text for null values.
        holder.descriptionView.setText(news.getDescription() != null ? Html.fromHtml(news.getDescription()) : "");
        // The raw date string is first parsed by Util.convertToDate, then printed with the
        // pattern. Only a null date skips both steps.
        holder.dateView.setText(news.getDate() != null ? Util.formatDate(Util.convertToDate(news.getDate()), "dd MMM yyyy") : "");

        // Glide shows no_thumbnail until the attachment loads, and caches the resized result on
        // disk. A load into a recycled row's ImageView replaces that view's earlier request.
        Glide.with(context)
                .load(news.getAttachment())
                .placeholder(R.drawable.no_thumbnail)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(holder.imageView);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;
        private final TextView titleView;
        private final TextView descriptionView;
        private final TextView dateView;

        MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            dateView = (TextView) itemView.findViewById(R.id.date);
        }

        @Override
        public void onClick(View v) {
            // The item is looked up at tap time through getAdapterPosition, not at bind time.
            News news = getItem(getAdapterPosition());

            // The detail screen shows the parcelled item without fetching it again.
            Intent intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtra("news", news);
            context.startActivity(intent);
        }
    }
}
