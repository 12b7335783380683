package com.renrira.ssms.scrollgalleryview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrira.ssms.R;
import com.renrira.ssms.scrollgalleryview.loader.MediaLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of gallery items above a horizontal strip of their thumbnails. A thumbnail tap shows its
 * item, and paging scrolls the strip to the current thumbnail. Set the thumbnail size, zoom and
 * then the FragmentManager before adding media.
 */
public class ScrollGalleryView extends LinearLayout {

    private final List<MediaInfo> mListOfMedia = new ArrayList<>();
    private int thumbnailSize;
    private boolean zoomEnabled;

    private ViewPager viewPager;
    private HorizontalScrollView thumbnailsScrollView;
    private LinearLayout thumbnailsContainer;
    private PagerAdapter pagerAdapter;

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.scroll_gallery_view, this, true);

        viewPager = (ViewPager) findViewById(R.id.gallery_view_pager);
        thumbnailsScrollView = (HorizontalScrollView) findViewById(R.id.gallery_thumbnails_scroll);
        thumbnailsContainer = (LinearLayout) findViewById(R.id.gallery_thumbnails_container);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollToThumbnail(position);
            }
        });
    }

    /**
     * The thumbnail's width and height in pixels.
     */
    public ScrollGalleryView setThumbnailSize(int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
        return this;
    }

    /**
     * Whether images can be pinched to zoom. Read when the FragmentManager is set.
     */
    public ScrollGalleryView setZoom(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        return this;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        pagerAdapter = new ScreenSlidePagerAdapter(fragmentManager, mListOfMedia, zoomEnabled, this);
        viewPager.setAdapter(pagerAdapter);
    }

    public void addMedia(List<MediaInfo> infos) {
        for (MediaInfo info : infos) {
            mListOfMedia.add(info);
            addThumbnail(info);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
    }

    /**
     * Shows or hides the thumbnail strip.
     */
    public void toggleThumbnails() {
        thumbnailsScrollView.setVisibility(thumbnailsScrollView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void addThumbnail(MediaInfo info) {
        final int position = thumbnailsContainer.getChildCount();
        ImageView thumbnail = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
        params.setMargins(10, 10, 10, 10);
        thumbnail.setLayoutParams(params);
        thumbnail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position, true);
            }
        });
        thumbnailsContainer.addView(thumbnail);

        info.getLoader().loadThumbnail(getContext(), thumbnail, new MediaLoader.SuccessCallback() {
            @Override
            public void onSuccess() {
                // The loader has already put the thumbnail into the view.
            }
        });
    }

    private void scrollToThumbnail(int position) {
        View thumbnail = thumbnailsContainer.getChildAt(position);
        // Centres the thumbnail in the strip.
        thumbnailsScrollView.smoothScrollTo(thumbnail.getLeft() - (thumbnailsScrollView.getWidth() - thumbnail.getWidth()) / 2, 0);
    }
}
