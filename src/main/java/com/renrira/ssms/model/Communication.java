/*
 * Inbox thread model that can travel inside an Intent or Bundle as a Parcelable. A Parcel stores
 * no field names, so writeToParcel and the Parcel constructor must handle the same nine fields in
 * the same order and with the same types. Adding a field means inserting it at the same position
 * in both.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A communication thread in the inbox; date is in milliseconds.
 */
public class Communication implements Parcelable {

    private long pk;
    private long user_pk;
    private String user_name;
    private String user_image;
    private String subject;
    private long date;
    private boolean hasAttachment;
    private boolean composed;
    private String status;

    protected Communication(Parcel in) {
        pk = in.readLong();
        user_pk = in.readLong();
        user_name = in.readString();
        user_image = in.readString();
        subject = in.readString();
        date = in.readLong();
        // Any non-zero byte reads as true, which matches the 1 or 0 written for each boolean.
        hasAttachment = in.readByte() != 0;
        composed = in.readByte() != 0;
        status = in.readString();
    }

    public static final Creator<Communication> CREATOR = new Creator<Communication>() {
        @Override
        public Communication createFromParcel(Parcel in) {
            // Android locates CREATOR by this exact name when it rebuilds instances from a Parcel.
            return new Communication(in);
        }

        @Override
        public Communication[] newArray(int size) {
            return new Communication[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeLong(user_pk);
        dest.writeString(user_name);
        dest.writeString(user_image);
        dest.writeString(subject);
        dest.writeLong(date);
        dest.writeByte((byte) (hasAttachment ? 1 : 0));
        dest.writeByte((byte) (composed ? 1 : 0));
        dest.writeString(status);
    }

    public long getPk() {
        return pk;
    }

    public long getUser_pk() {
        return user_pk;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getSubject() {
        return subject;
    }

    public long getDate() {
        return date;
    }

    public boolean isHasAttachment() {
        return hasAttachment;
    }

    public boolean isComposed() {
        return composed;
    }

    public String getStatus() {
        return status;
    }
}
