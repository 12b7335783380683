/*
 * Lists download categories, each with an icon glyph and a name, and hands a tapped category back
 * to the hosting activity. Icon names from the data are mapped to string resources that hold
 * glyphs for the custom icon text view, and a circle glyph is the fallback.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrira.ssms.AllDownloadsActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.font.SSMSIconsTextView;
import com.renrira.ssms.model.Category;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

public class AllDownloadsAdapter extends AbstractRecyclerViewFooterAdapter<Category> {

    /**
     * Cached once in the constructor because getIdentifier needs the package name on every bind.
     */
    private String packageName;

    public AllDownloadsAdapter(Context mContext, RecyclerView mRecyclerView, List<Category> dataSet, OnLoadMoreListener onLoadMoreListener) {
        super(mContext, mRecyclerView, dataSet, onLoadMoreListener);
        packageName = this.context.getPackageName();
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.download_category_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rawHolder, int position) {
        MyViewHolder holder = (MyViewHolder) rawHolder;
        Category category = getItem(position);

        // A resId of 0 means no string resource matched, for example an unknown icon name, so the
        // generic circle glyph is shown instead.
        int resId = getIdentifier(category.getIcon());
        if(resId == 0){
            holder.icon.setText(R.string.ssms_icon_circle);
        } else {
            holder.icon.setText(resId);
        }

        holder.name.setText(category.getName());
    }

    /**
     * Turns an icon name such as "book" into a lookup of the string resource ssms_icon_book in
     * this app's package. A null name becomes "ssms_icon_null" through string concatenation.
     */
    private int getIdentifier(String iconName){
        iconName = "ssms_icon_" + iconName;
        return context.getResources().getIdentifier(iconName, "string", packageName);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout hasChildArrow;
        private TextView name;
        private SSMSIconsTextView icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.category_name);
            icon = (SSMSIconsTextView) itemView.findViewById(R.id.category_icon);
            hasChildArrow = (LinearLayout) itemView.findViewById(R.id.category_arrow);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time rather than captured at bind time, so it matches
            // the item's current place in the list.
            int position = getAdapterPosition();
            // The cast below requires the adapter's context to be an AllDownloadsActivity; with
            // any other host it throws ClassCastException.
            Category category = getItem(position);
            ((AllDownloadsActivity) context).openCategory(category);
        }
    }
}
