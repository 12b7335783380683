package com.renrira.ssms.model;

/**
 * An entry of the navigation drawer: icon glyph, title, and the activity it opens (null when the
 * drawer handles the entry itself).
 */
public class DrawerItem {

    private long id;
    private String image;
    private String title;
    private int icon;
    private Class activity;

    public DrawerItem(long id, String image, String title, int icon) {
        this(id, image, title, icon, null);
    }

    public DrawerItem(long id, String image, String title, int icon, Class activity) {
        this.id = id;
        this.image = image;
        this.title = title;
        this.icon = icon;
        this.activity = activity;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public Class getActivity() {
        return activity;
    }
}
