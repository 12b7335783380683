package com.renrira.ssms.guest.model;

/**
 * A category tile of the guest screens.
 */
public class Category {

    private String title;
    private String subtitle;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImage() {
        return image;
    }
}
