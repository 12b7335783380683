/*
 * Holds one syllabus entry as read-only text fields plus an attachment flag, and carries it
 * between Android components as a Parcelable. writeToParcel writes the nine fields in a fixed
 * order. The Parcel constructor reads them back in that same order, and CREATOR is what Android
 * uses to rebuild single entries and arrays from a Parcel.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A syllabus entry. file is JSON text with ctype, original_file_name and url when attachment is set.
 */
public class Syllabus implements Parcelable {

    private String start_day;
    private String start_month;
    private String title;
    private String start_date;
    private String end_date;
    private String description;
    private boolean attachment;
    private String file;
    private String file_pk;

    /**
     * Reads must mirror writeToParcel field for field: adding, removing or reordering a field in
     * one method but not the other shifts every later value into the wrong field.
     */
    protected Syllabus(Parcel in) {
        start_day = in.readString();
        start_month = in.readString();
        title = in.readString();
        start_date = in.readString();
        end_date = in.readString();
        description = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false, so any non-zero byte reads
        // back as true.
        attachment = in.readByte() != 0;
        file = in.readString();
        file_pk = in.readString();
    }

    public static final Creator<Syllabus> CREATOR = new Creator<Syllabus>() {
        @Override
        public Syllabus createFromParcel(Parcel in) {
            return new Syllabus(in);
        }

        @Override
        public Syllabus[] newArray(int size) {
            return new Syllabus[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(start_day);
        dest.writeString(start_month);
        dest.writeString(title);
        dest.writeString(start_date);
        dest.writeString(end_date);
        dest.writeString(description);
        dest.writeByte((byte) (attachment ? 1 : 0));
        dest.writeString(file);
        dest.writeString(file_pk);
    }

    public String getStart_day() {
        return start_day;
    }

    public String getStart_month() {
        return start_month;
    }

    public String getTitle() {
        return title;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getDescription() {
        return description;
    }

    public boolean isAttachment() {
        return attachment;
    }

    public String getFile() {
        return file;
    }

    public String getFile_pk() {
        return file_pk;
    }
}
