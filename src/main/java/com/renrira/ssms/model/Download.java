package com.renrira.ssms.model;

import android.os.Parcelable;

public class Download {

    private long pk;
    private String file_pk;
    private long created_on;
    private String title;
    private String attachment;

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
     * Copies a Parcelable[] into a Download[]. System.arraycopy checks each element, so a
     * non-Download element throws ArrayStoreException. An empty input gives an empty result, and a
     * null input throws NullPointerException.
     */
    public static Download[] toObjects(Parcelable[] p) {
        Download[] list = new Download[p.length];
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
