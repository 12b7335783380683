/*
 * Lists gate passes in a RecyclerView built on the shared footer adapter base, one card per pass.
 * Binding writes the guardian and relation as the title, sets the remarks and date, and loads the
 * pass image into the card with Glide. Rows have no click handling.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrira.ssms.R;
import com.renrira.ssms.model.GatePass;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

public class GatePassAdapter extends AbstractRecyclerViewFooterAdapter<GatePass> {

    public GatePassAdapter(Context context, RecyclerView recyclerView, List<GatePass> items, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, items, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int type) {
        // Uses the generic card layout, whose description field holds the remarks.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rvHolder, int position) {
        final MyViewHolder holder = (MyViewHolder) rvHolder;
        GatePass item = getItem(position);
        // The title reads guardian then relation, so a relation of "Father" gives "<guardian> -
        // Father".
        holder.titleView.setText(String.format("%s - %s", item.getGuardian(), item.getRelation()));
        holder.remarksView.setText(item.getRemarks());
        holder.dateView.setText(item.getDate());
        // The placeholder shows until the image loads, and the transformed result is cached on
        // disk for later binds.
        Glide.with(context)
                .load(item.getImage())
                .placeholder(R.drawable.no_thumbnail)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(holder.imageView);
    }

    /**
     * Looks up the card's views once, so binding only has to set their content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView titleView;
        private final TextView remarksView;
        private final TextView dateView;

        MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.title);
            remarksView = (TextView) itemView.findViewById(R.id.description);
            dateView = (TextView) itemView.findViewById(R.id.date);
        }
    }
}
