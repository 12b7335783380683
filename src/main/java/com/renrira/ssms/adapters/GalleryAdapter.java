/*
 * Shows photo albums in a RecyclerView built on the shared footer adapter base, which supplies
 * context and getItem. Each row binds the description, image count, title, date and a cover image
 * loaded through Glide. Tapping a row opens GalleryImagesActivity for that album, passing the
 * album's pk and title as extras.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrira.ssms.GalleryImagesActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Album;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

public class GalleryAdapter extends AbstractRecyclerViewFooterAdapter<Album> {

    public GalleryAdapter(Context context, RecyclerView recyclerView, List<Album> items, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, items, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rvHolder, int position) {
        final GalleryAdapter.MyViewHolder holder = (GalleryAdapter.MyViewHolder) rvHolder;
        Album item = getItem(position);

        // A null or blank description hides the field and clears its text, so a recycled row never
        // shows the previous album's description.
        if (item.getDescription() != null && item.getDescription().trim().length() > 0) {
            holder.descriptionView.setText(item.getDescription());
            holder.descriptionView.setVisibility(View.VISIBLE);
        }
        else {
            holder.descriptionView.setText("");
            holder.descriptionView.setVisibility(View.GONE);
        }

        // A count of 12 shows as "12 images".
        holder.imageCountView.setText(String.valueOf(item.getCount()) + " images");
        holder.titleView.setText(item.getTitle());
        holder.dateView.setText(String.valueOf(item.getDate()));
        // Glide shows the placeholder first, then a thumbnail at 80 percent size, then cross-fades
        // to the full image and caches the transformed result on disk.
        Glide.with(context)
                .load(item.getImage())
                .thumbnail(0.8f)
                .placeholder(R.drawable.no_thumbnail)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(holder.imageView);

    }

    /**
     * Finds the row's views once and handles taps on the whole row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;
        private final TextView titleView;
        private final TextView descriptionView;
        private final TextView imageCountView;
        private final TextView dateView;

        public MyViewHolder(View itemView) {
            super(itemView);

            // The holder is its own click listener, so onClick looks up the album by the holder's
            // current adapter position rather than the position at bind time.
            itemView.setOnClickListener(this);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            imageCountView = (TextView) itemView.findViewById(R.id.image_count);
            dateView = (TextView) itemView.findViewById(R.id.date);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // No position while the list is being changed: the tap is dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Album item = getItem(position);
            Intent intent = new Intent(context, GalleryImagesActivity.class);
            intent.putExtra("album_pk", item.getPk());
            intent.putExtra("album_title", item.getTitle());
            context.startActivity(intent);
        }
    }
}
