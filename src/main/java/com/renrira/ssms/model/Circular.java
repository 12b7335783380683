/*
 * Carries one circular with its title, text, date, month and attachment list, and can travel
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must read
 * and write the same fields in the same order, and CREATOR is how the framework rebuilds
 * instances, including nested CircularAttachment arrays.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Circular implements Parcelable {

    private long pk;
    private String description;
    private String title;
    private String date;
    private String month;
    private boolean attachment;
    private CircularAttachment[] attachments;

    /**
     * The read order is pk, title, description, date, month, flag, attachments. It follows
     * writeToParcel, not the order the fields are declared in, and any drift between the two
     * shifts every later value.
     */
    protected Circular(Parcel in) {
        pk = in.readLong();
        title = in.readString();
        description = in.readString();
        date = in.readString();
        month = in.readString();
        // The boolean travels as one byte, where 1 means true and 0 means false; any nonzero byte
        // reads back as true.
        attachment = in.readByte() != 0;
        // This relies on CircularAttachment being Parcelable with its own CREATOR. A null array
        // written by writeTypedArray comes back as null.
        attachments = in.createTypedArray(CircularAttachment.CREATOR);
    }

    /**
     * Android finds this static field by name when it unparcels a Circular, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<Circular> CREATOR = new Creator<Circular>() {
        @Override
        public Circular createFromParcel(Parcel in) {
            return new Circular(in);
        }

        @Override
        public Circular[] newArray(int size) {
            return new Circular[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeString(month);
        // This is the byte that the constructor turns back into the boolean.
        dest.writeByte((byte) (attachment ? 1 : 0));
        // flags are passed on so that each attachment's writeToParcel gets the same write flags.
        dest.writeTypedArray(attachments, flags);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isAttachment() {
        return attachment;
    }

    public void setAttachment(boolean attachment) {
        this.attachment = attachment;
    }

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public CircularAttachment[] getAttachments() {
        return attachments;
    }

    public void setAttachments(CircularAttachment[] attachments) {
        this.attachments = attachments;
    }
}
