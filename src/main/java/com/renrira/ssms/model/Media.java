/*
 * Lets a media gallery entry travel between Android components through Parcelable. writeToParcel
 * writes the five Strings in a fixed order, and the Parcel constructor reads them back in that
 * same order. A Parcel is read by position, so the two must stay in step.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A media gallery entry; attachment is its image URL.
 */
public class Media implements Parcelable {

    private String date;
    private String subject;
    private String description;
    private String source;
    private String attachment;

    /**
     * Protected, so outside code gets instances through CREATOR rather than this constructor.
     */
    protected Media(Parcel in) {
        date = in.readString();
        subject = in.readString();
        description = in.readString();
        source = in.readString();
        attachment = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild Media objects; newArray only
     * allocates an empty array.
     */
    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the constructor's reads field for field; a new field has to be
        // added to both.
        dest.writeString(date);
        dest.writeString(subject);
        dest.writeString(description);
        dest.writeString(source);
        dest.writeString(attachment);
    }

    public String getDate() {
        return date;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    public String getAttachment() {
        return attachment;
    }
}
