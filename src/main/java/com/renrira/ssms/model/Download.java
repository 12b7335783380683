/*
 * Describes one downloadable item: a key, a file key, a creation time, a title and an attachment
 * string. It is Parcelable so that it can be passed through Intents and Bundles. writeToParcel and
 * the Parcel constructor must agree field by field, and toObjects converts the untyped Parcelable
 * array that Android hands back into a typed Download array.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Download implements Parcelable {

    private long pk;
    private String file_pk;
    private long created_on;
    private String title;
    private String attachment;

    /**
     * The read order is pk, file_pk, created_on, title, attachment. Any change must be made in
     * writeToParcel too, or the longs and strings end up in the wrong fields.
     */
    protected Download(Parcel in) {
        pk = in.readLong();
        file_pk = in.readString();
        // created_on travels as a long, matching the writeLong in writeToParcel.
        created_on = in.readLong();
        title = in.readString();
        attachment = in.readString();
    }

    /**
     * Android looks up this field by name to rebuild instances, so its name and modifiers must
     * stay as they are.
     */
    public static final Creator<Download> CREATOR = new Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel in) {
            return new Download(in);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(file_pk);
        dest.writeLong(created_on);
        dest.writeString(title);
        dest.writeString(attachment);
    }

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    /**
     * Copies the Parcelable[] that an Intent or Bundle gives back into an array of Download.
     */
    public static Download[] toObjects(Parcelable[] p) {
        // The result has the same length as the input, so 3 parcelables give 3 Downloads. A null
        // input throws here because p.length is read.
        Download[] list = new Download[p.length];
        // The copy checks each element's type, so any element that is not a Download throws
        // ArrayStoreException instead of being skipped.
        System.arraycopy(p, 0, list, 0, p.length);
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreated_on() {
        return created_on;
    }

    public void setCreated_on(long created_on) {
        this.created_on = created_on;
    }

    public String getFile_pk() {
        return file_pk;
    }

    public void setFile_pk(String file_pk) {
        this.file_pk = file_pk;
    }
}
