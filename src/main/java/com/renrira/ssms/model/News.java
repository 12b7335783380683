/*
 * Lets a news item be passed between Android components through Parcelable. writeToParcel writes
 * date, subject, description and attachment, and the Parcel constructor reads them back in that
 * order, because Parcel values are positional.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A news item; attachment is its image URL.
 */
public class News implements Parcelable {

    private String date;
    private String subject;
    private String description;
    private String attachment;

    protected News(Parcel in) {
        date = in.readString();
        subject = in.readString();
        description = in.readString();
        attachment = in.readString();
    }

    /**
     * Android finds this static CREATOR by name to rebuild News objects; newArray only allocates
     * an empty array.
     */
    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the constructor's reads.
        dest.writeString(date);
        dest.writeString(subject);
        dest.writeString(description);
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

    public String getAttachment() {
        return attachment;
    }
}
