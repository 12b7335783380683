/*
 * Wraps one attachment as raw JSON text so it can pass through a Parcel. Its only constructor
 * reads from a Parcel, and nothing in this class parses the JSON, so callers decode it themselves.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An attachment of a circular. attachment is JSON text with ctype, pk, original_file_name and url.
 */
public class CircularAttachment implements Parcelable {

    private String attachment;

    protected CircularAttachment(Parcel in) {
        // Reads back the single String that writeToParcel writes; both sides must stay in step.
        attachment = in.readString();
    }

    public static final Creator<CircularAttachment> CREATOR = new Creator<CircularAttachment>() {
        @Override
        public CircularAttachment createFromParcel(Parcel in) {
            return new CircularAttachment(in);
        }

        @Override
        public CircularAttachment[] newArray(int size) {
            return new CircularAttachment[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attachment);
    }

    public String getAttachment() {
        return attachment;
    }
}
