/*
 * Holds one weekly test of a subject and moves it between Android components as a Parcelable:
 * name, teacher, two status texts, marks, and a date split into day, month and year strings.
 * writeToParcel writes pk as a long first and then the nine strings in declaration order. The
 * Parcel constructor reads them back in exactly that order, and CREATOR rebuilds single objects
 * and arrays from a Parcel.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A weekly test of a subject; marks are shown once test_status is "Result Declared".
 */
public class WeeklyTest implements Parcelable {

    private long pk;
    private String name;
    private String teacher;
    private String test_status;
    private String status;
    /**
     * Marks and max marks are kept as text, so any arithmetic such as a percentage needs them
     * parsed first; for example "18" and "20" must become 18 and 20.
     */
    private String marks;
    private String max_marks;
    private String day;
    private String month;
    private String year;

    /**
     * Reads must match writeToParcel exactly: pk comes first with readLong, then the strings.
     * Reading a string where the long was written would misalign every later field.
     */
    protected WeeklyTest(Parcel in) {
        pk = in.readLong();
        name = in.readString();
        teacher = in.readString();
        test_status = in.readString();
        status = in.readString();
        marks = in.readString();
        max_marks = in.readString();
        day = in.readString();
        month = in.readString();
        year = in.readString();
    }

    public static final Creator<WeeklyTest> CREATOR = new Creator<WeeklyTest>() {
        @Override
        public WeeklyTest createFromParcel(Parcel in) {
            return new WeeklyTest(in);
        }

        @Override
        public WeeklyTest[] newArray(int size) {
            return new WeeklyTest[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(name);
        dest.writeString(teacher);
        dest.writeString(test_status);
        dest.writeString(status);
        dest.writeString(marks);
        dest.writeString(max_marks);
        dest.writeString(day);
        dest.writeString(month);
        dest.writeString(year);
    }

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getTest_status() {
        return test_status;
    }

    public String getStatus() {
        return status;
    }

    public String getMarks() {
        return marks;
    }

    public String getMax_marks() {
        return max_marks;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
