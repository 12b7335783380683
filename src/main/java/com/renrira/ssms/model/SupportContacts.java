/*
 * Carries the support contact details (mobile, social page, email, website) together with the
 * latest and minimum required app version numbers. It is Parcelable so that it can pass between
 * Android components. The Parcel constructor and writeToParcel share one fixed field order.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SupportContacts implements Parcelable {

    private String mobile;
    private String facebook;
    private String email;
    private String website;
    /**
     * Both version numbers are ints and read 0 when unset.
     */
    private int latest_app_version;
    private int min_required_version;

    /**
     * The read order is mobile, facebook, email, website, then the two ints. It must mirror
     * writeToParcel exactly, or the strings and ints shift into the wrong fields.
     */
    protected SupportContacts(Parcel in) {
        mobile = in.readString();
        facebook = in.readString();
        email = in.readString();
        website = in.readString();
        // The version numbers come back with readInt because writeToParcel writes them with
        // writeInt.
        latest_app_version = in.readInt();
        min_required_version = in.readInt();
    }

    /**
     * The name CREATOR and its public static modifiers are what the framework needs to rebuild
     * instances from a Parcel.
     */
    public static final Creator<SupportContacts> CREATOR = new Creator<SupportContacts>() {
        @Override
        public SupportContacts createFromParcel(Parcel in) {
            return new SupportContacts(in);
        }

        @Override
        public SupportContacts[] newArray(int size) {
            return new SupportContacts[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings are written first and the two ints last, the same order the constructor
        // reads them in.
        dest.writeString(mobile);
        dest.writeString(facebook);
        dest.writeString(email);
        dest.writeString(website);
        dest.writeInt(latest_app_version);
        dest.writeInt(min_required_version);
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public int getLatest_app_version() {
        return latest_app_version;
    }

    public void setLatest_app_version(int latest_app_version) {
        this.latest_app_version = latest_app_version;
    }

    public int getMin_required_version() {
        return min_required_version;
    }

    public void setMin_required_version(int min_required_version) {
        this.min_required_version = min_required_version;
    }
}
