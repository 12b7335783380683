/*
 * Read-only holder of one album's data. It has no setters and no constructor arguments, so its
 * private fields can only be filled by reflection.
 */
package com.renrira.ssms.model;

/**
 * A photo album in the gallery list; pk opens its images.
 */
public class Album {

    private long pk;
    private String title;
    private String description;
    /**
     * count is an int, so it reads 0 when never set.
     */
    private int count;
    private String date;
    private String image;

    public long getPk() {
        return pk;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }
}
