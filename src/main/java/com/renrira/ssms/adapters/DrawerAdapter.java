package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.DrawerItem;
import com.renrira.ssms.util.ContentProvider;

import java.util.List;

/**
 * Drawer rows, one per ContentProvider drawer item in the same order, since the drawer's click
 * handler looks the item up by position in that list. Each row shows the icon glyph and the title.
 */
public class DrawerAdapter extends BaseAdapter {

    private Context context;
    private List<DrawerItem> drawerItems;

    public DrawerAdapter(Context context) {
        this.context = context;
        this.drawerItems = ContentProvider.getDrawerItemList(context);
    }

    @Override
    public int getCount() {
        return drawerItems.size();
    }

    @Override
    public DrawerItem getItem(int position) {
        return drawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return drawerItems.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_item_row, parent, false);
        }

        DrawerItem item = getItem(position);

        TextView iconView = (TextView) convertView.findViewById(R.id.drawer_item_icon);
        TextView titleView = (TextView) convertView.findViewById(R.id.drawer_item_title);
        // The icon is a string resource holding a glyph of the icon font.
        iconView.setText(item.getIcon());
        titleView.setText(item.getTitle());

        return convertView;
    }
}
