package com.renrira.ssms.model;

/**
 * A video album; id is the YouTube id of its cover video.
 */
public class VideoGallery {

    private long pk;
    private String id;
    private String title;
    private int count;

    public long getPk() {
        return pk;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }
}
