package com.renrira.ssms.model;

/**
 * One achievement: title, HTML description, date (yyyy-MM-dd) and image URL.
 */
public class Achievement {

    private String title;
    private String description;
    private String date;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }
}
