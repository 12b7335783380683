/*
 * Feeds a ViewPager with one ImageFragment per MediaInfo in a list it holds by reference, giving
 * each fragment the shared ScrollGalleryView and the zoom flag. FragmentStatePagerAdapter may
 * destroy and rebuild pages, so getItem makes a fresh fragment on every call.
 */
package com.renrira.ssms.scrollgalleryview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
	private List<MediaInfo> mListOfMedia;
	private boolean isZoom = false;
	private ScrollGalleryView mainView;
	
	public ScreenSlidePagerAdapter(FragmentManager fm, List<MediaInfo> listOfMedia, boolean zoom, ScrollGalleryView mainView) {
		super(fm);
		mListOfMedia = listOfMedia;
		isZoom = zoom;
		this.mainView = mainView;
	}

	@Override
	public Fragment getItem(int position) {
		// getCount reports this same list size, so the pager normally asks only for indexes below
		// it; anything at or past the size yields null.
		return position < mListOfMedia.size() ? loadImageFragment(mListOfMedia.get(position)) :  null;
	}

	private Fragment loadImageFragment(MediaInfo mediaInfo) {
		ImageFragment img = new ImageFragment();
		img.setMediaInfo(mediaInfo);
		img.setMainView(mainView);
		Bundle args = new Bundle();
		// The zoom flag travels in the fragment arguments under the key "zoom", while the media
		// info and main view are set straight on the instance.
		args.putBoolean("zoom", isZoom);
		img.setArguments(args);
		return img;
	}

	@Override
	public int getCount() {
		return mListOfMedia.size();
	}

}
