/*
 * Carries one gallery entry: the album image, a loader, edit and album-changed flags, and the
 * entry's position within a total. The static factory fills the image, flags and loader in one
 * call, but position and total stay 0 until setLocation runs. ScreenSlidePagerAdapter hands each
 * instance to the ImageFragment it builds.
 */
package com.renrira.ssms.scrollgalleryview;

import com.renrira.ssms.model.AlbumImage;
import com.renrira.ssms.scrollgalleryview.loader.MediaLoader;

public class MediaInfo {
	private AlbumImage image;
	private boolean editEnable;
	private int position;
	private int total;
	private boolean albumChanged;
	private MediaLoader mLoader;
	
	public MediaLoader getLoader() {
		return mLoader;
	}
	/**
	 * Returns this so the setter can close a chain, as mediaLoader uses it.
	 */
	public MediaInfo setLoader(MediaLoader mLoader) {
		this.mLoader = mLoader;
		return this;
	}
	public AlbumImage getImage() {
		return image;
	}
	public void setImage(AlbumImage image) {
		this.image = image;
	}
	public boolean isEditEnable() {
		return editEnable;
	}
	public void setEditEnable(boolean editEnable) {
		this.editEnable = editEnable;
	}
	public boolean isAlbumChanged() {
		return albumChanged;
	}
	public void setAlbumChanged(boolean albumChanged) {
		this.albumChanged = albumChanged;
	}
	public void setLocation(int position, int total) {
		this.position = position;
		this.total = total;
	}
	public int getPosition() { return position; }
	public int getTotal() { return total; }

	public static MediaInfo mediaLoader(MediaLoader loader, AlbumImage image, boolean editEnable, boolean albumChanged) {
		MediaInfo info = new MediaInfo();
		info.setImage(image);
		info.setEditEnable(editEnable);
		info.setAlbumChanged(albumChanged);
		return info.setLoader(loader);
	}
}
