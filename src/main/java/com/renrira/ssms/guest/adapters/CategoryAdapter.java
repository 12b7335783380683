/*
 * Feeds a list view with category rows. The caller hands in a list through setCategories, which
 * replaces the data and asks the view to redraw. getView then builds a fresh row for each
 * position, fills its title and subtitle text, and has Glide load the category image into the
 * thumbnail. The Activity passed to the constructor supplies both the inflater service and the
 * Glide request scope.
 */
package com.renrira.ssms.guest.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.guest.model.Category;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    /**
     * Stays null until setCategories is called, and getCount treats that state as an empty list.
     */
    private List<Category> categories;
    private Activity context;

    public CategoryAdapter(Activity context) {
        this.context = context;
    }

    public void setCategories(List<Category> categories) {
        // The list is kept by reference, so later changes to the caller's list show up only after
        // another call that triggers notifyDataSetChanged.
        this.categories = categories;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list keeps the view from calling getItem or getView before any
        // data has arrived.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Category getItem(int position) {
        // This is only valid for positions below getCount, and it throws if called while the list
        // is still null.
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0, so rows can be told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing parent with attachToRoot false lets the row pick up the parent's layout params
        // while leaving it to the list to attach the row.
        View itemView = layoutInflater.inflate(R.layout.category_item, parent, false);

        Category model = categories.get(position);

        TextView titleView = itemView.findViewById(R.id.tv_species);
        TextView subtitle = itemView.findViewById(R.id.subtitle);
        ImageView thumbnailView = itemView.findViewById(R.id.img_thumbnail);

        titleView.setText(model.getTitle());
        subtitle.setText(model.getSubtitle());

        // Glide is scoped to the Activity, so the image load is tied to that Activity's lifecycle
        // rather than to the row.
        Glide.with(context).load(model.getImage()).into(thumbnailView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return itemView;
    }
}
