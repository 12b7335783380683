package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One gallery image. It is built from the server's album images, or by hand for homework and
 * communication attachments, and passed to the gallery as a Parcelable array.
 */
public class AlbumImage implements Parcelable {

    private long pk;
    private String image;
    private String image_type;
    private String title;
    private int index;

    public AlbumImage() {
    }

    protected AlbumImage(Parcel in) {
        pk = in.readLong();
        image = in.readString();
        image_type = in.readString();
        title = in.readString();
        index = in.readInt();
    }

    public static final Creator<AlbumImage> CREATOR = new Creator<AlbumImage>() {
        @Override
        public AlbumImage createFromParcel(Parcel in) {
            return new AlbumImage(in);
        }

        @Override
        public AlbumImage[] newArray(int size) {
            return new AlbumImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(image);
        dest.writeString(image_type);
        dest.writeString(title);
        dest.writeInt(index);
    }

    /**
     * Copies the Parcelable[] that an Intent or Bundle gives back into an array of AlbumImage.
     */
    public static AlbumImage[] toObjects(Parcelable[] p) {
        AlbumImage[] list = new AlbumImage[p.length];
        System.arraycopy(p, 0, list, 0, p.length);
        return list;
    }

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_type() {
        return image_type;
    }

    public void setImage_type(String image_type) {
        this.image_type = image_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
