/*
 * Supplies ViewPager pages, one per notification. A notification with a birthday alert is inflated
 * from the alert's own layout and shows the alert drawable, the notification name and the ward
 * image. Any other notification uses notification_item and shows its banner. Images load
 * asynchronously through Glide with placeholders, and each page's view also serves as its page key
 * for matching and removal.
 */
package com.renrira.ssms.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.model.BirthdayAlert;
import com.renrira.ssms.model.Notification;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {


    // Context object
    private Context mContext;

    // Notifications shown as pages
    private List<Notification> notifications;


    /**
     * Keeps the given list reference as is. Call notifyDataSetChanged after changing that list.
     */
    ViewPagerAdapter(Context context, List<Notification> notificationList) {
        mContext = context;
        notifications = notificationList;
    }

    /**
     * A null list shows no pages.
     */
    @Override
    public int getCount() {
        if (notifications == null)
            return 0;
        else
            return notifications.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        Notification notification = notifications.get(position);

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        int layoutId = R.layout.notification_item;
        if (notification.getBirthdayAlert() != null) {
            layoutId = notification.getBirthdayAlert().getLayout();
        }
        View view = layoutInflater.inflate(layoutId, container, false);

        ImageView pagerImage = view.findViewById(R.id.img_pager_item);
        ImageView wardImage = view.findViewById(R.id.ward_image);
        TextView name = view.findViewById(R.id.name);

        if (notification.getBirthdayAlert() != null) {
            BirthdayAlert birthdayAlert = notification.getBirthdayAlert();

            Glide.with(mContext)
                    .load(birthdayAlert.getDrawable())
                    .placeholder(R.drawable.logo)
                    .into(pagerImage);

            // Checked because findViewById returns null when the inflated layout has no name view.
            if (name != null) {
                name.setText(notification.getName());
            }
            Glide.with(mContext)
                    .load(notification.getImage())
                    .asBitmap()
                    .placeholder(R.drawable.default_student)
                    .into(wardImage);
        } else {
            String banner = notification.getBanner();
            Glide.with(mContext)
                    .load(banner)
                    .asBitmap()
                    .placeholder(R.drawable.logo)
                    .into(pagerImage);
        }

        // Add the page view to the ViewPager
        container.addView(view);

        return view;
    }

    /**
     * The object here is the view that instantiateItem returned for this page.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Remove the page view from the ViewPager
        container.removeView((View) object);

    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key and its view are the same object, so an identity comparison is enough.
        return view == object;
    }
}
