/*
 * Lets a time-table period be passed in an Intent or Bundle through Parcelable. The Parcel
 * constructor reads four Strings and then one byte, in the order writeToParcel writes them. The
 * boolean is stored as a byte because Parcel has no direct boolean write.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A period of the time table; isBreak marks a break.
 */
public class Period implements Parcelable {

    private String start_time;
    private String end_time;
    private String subject;
    private String teacher;
    private boolean isBreak;

    protected Period(Parcel in) {
        start_time = in.readString();
        end_time = in.readString();
        subject = in.readString();
        teacher = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes 1 for a break and 0 otherwise.
        isBreak = in.readByte() != 0;
    }

    public static final Creator<Period> CREATOR = new Creator<Period>() {
        @Override
        public Period createFromParcel(Parcel in) {
            return new Period(in);
        }

        @Override
        public Period[] newArray(int size) {
            return new Period[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(subject);
        dest.writeString(teacher);
        // Must stay the last write, matching the byte read at the end of the constructor.
        dest.writeByte((byte) (isBreak ? 1 : 0));
    }

    /**
     * Copies the Parcelable[] that an Intent or Bundle gives back into an array of Period.
     */
    public static Period[] toObjects(Parcelable[] p) {
        // p must not be null, since p.length throws on null; an empty array gives an empty
        // Period[].
        Period[] list = new Period[p.length];
        // arraycopy checks each element's type, so an element that is not a Period throws
        // ArrayStoreException, while null elements copy as null. For example, three Period
        // elements land in a Period[3] in the same order.
        System.arraycopy(p, 0, list, 0, p.length);
        return list;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getSubject() {
        return subject;
    }

    public String getTeacher() {
        return teacher;
    }

    public boolean isBreak() {
        return isBreak;
    }
}
