package com.renrira.ssms.model;

/**
 * A notice shown in the alerts dialog: a server alert (banner) or a birthday greeting
 * (birthdayAlert, set by the app).
 */
public class Notification {

    private String name;
    private String image;
    private String banner;
    private transient BirthdayAlert birthdayAlert;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBanner() {
        return banner;
    }

    public BirthdayAlert getBirthdayAlert() {
        return birthdayAlert;
    }

    public void setBirthdayAlert(BirthdayAlert birthdayAlert) {
        this.birthdayAlert = birthdayAlert;
    }
}
