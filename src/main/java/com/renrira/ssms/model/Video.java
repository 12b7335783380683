package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video of a video album; id is its YouTube video id.
 */
public class Video implements Parcelable {

    private String id;
    private String title;

    protected Video(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
    }

    /**
     * Copies the Parcelable[] that an Intent or Bundle gives back into an array of Video.
     */
    public static Video[] toObjects(Parcelable[] p) {
        Video[] list = new Video[p.length];
        System.arraycopy(p, 0, list, 0, p.length);
        return list;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
