package com.renrira.ssms.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.QuickMenu;
import com.renrira.ssms.util.ContentProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Tiles of the home grid, one per quick menu. A tile shows its colour, glyph (or image when the
 * icon is -1), title and, when above 0, its notification count.
 */
public class QuickMenuAdapter extends BaseAdapter {

    private Context context;
    private List<QuickMenu> quickMenus;
    private Handler handler = new Handler(Looper.getMainLooper());

    public QuickMenuAdapter(Context context) {
        this.context = context;
        this.quickMenus = ContentProvider.getQuickMenus(context);

        // Counts can change from any thread (for example the push service), so the tiles are
        // redrawn on the main thread. Each menu keeps only its latest listener, so a newer adapter
        // replaces this one.
        PropertyChangeListener countListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if ("notification_count".equals(event.getPropertyName())) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        };
        for (QuickMenu quickMenu : quickMenus) {
            quickMenu.addPropertyChangeListener(countListener);
        }
    }

    @Override
    public int getCount() {
        return quickMenus.size();
    }

    @Override
    public QuickMenu getItem(int position) {
        return quickMenus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.quick_menu_item, parent, false);
            holder = new ViewHolder();
            holder.background = convertView.findViewById(R.id.quick_menu_background);
            holder.icon = (TextView) convertView.findViewById(R.id.quick_menu_icon);
            holder.image = (ImageView) convertView.findViewById(R.id.quick_menu_image);
            holder.title = (TextView) convertView.findViewById(R.id.quick_menu_title);
            holder.count = (TextView) convertView.findViewById(R.id.quick_menu_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QuickMenu quickMenu = getItem(position);

        holder.background.setBackgroundResource(quickMenu.getBackground());
        // An icon of -1 marks a tile drawn with an image resource instead of a font glyph.
        if (quickMenu.getIcon() == -1) {
            holder.icon.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageResource(quickMenu.getDrawable());
        } else {
            holder.image.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setText(quickMenu.getIcon());
        }
        holder.title.setText(quickMenu.getTitle());

        if (quickMenu.getNotificationCount() > 0) {
            holder.count.setText(String.valueOf(quickMenu.getNotificationCount()));
            holder.count.setVisibility(View.VISIBLE);
        } else {
            holder.count.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        View background;
        TextView icon;
        ImageView image;
        TextView title;
        TextView count;
    }
}
