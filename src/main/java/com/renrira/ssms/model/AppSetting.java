/*
 * Holds the app-wide settings as a plain bean: feature flags, text, URLs and credentials for
 * tracking and payment, fee rows and the menu list. It has no logic of its own. Other code reads
 * its flags, for example the about screen, which hides the marketing contact unless
 * isShow_marketing_team_contact is true. Until set, the booleans read false and the references
 * read null, so callers must handle missing arrays and lists.
 */
package com.renrira.ssms.model;

import java.util.List;

/**
 * Field names keep their snake_case spelling, and each pair of accessors repeats that spelling
 * after get, set or is.
 */
public class AppSetting {

    /**
     * Kept as an array of lines, and null until set.
     */
    private String[] leave_application_instruction;
    private String vehicle_tracking_url;
    private String vehicle_tracking_token;
    /**
     * Entries are instances of the inner Menu class, which holds each menu's name, title, message
     * and since_version number.
     */
    private Menu[] menus;
    /**
     * An unset value reads false, so the leave status is shown unless the setting explicitly turns
     * it on.
     */
    private boolean hide_leave_status;
    private boolean hide_teacher_in_subjects;
    private boolean show_affiliation_no_main_page;
    private String online_payment_url;
    private String tracker;
    private boolean show_marketing_team_contact;
    /**
     * Kept as a string, with no check against any list of allowed statuses.
     */
    private String default_leave_status;

    /**
     * Rows of fee data of type FeeSegmentRow, and null when absent.
     */
    private FeeSegmentRow[] fee_options;

    private String youtube_api_key;

    private String gps_user;
    private String gps_pass;

    /**
     * Works with tag_line: this flag and the text are stored separately, and nothing here ties one
     * to the other.
     */
    private boolean show_tag_line;
    private String tag_line;
    /**
     * The only collection kept as a List instead of an array, and it is null until set.
     */
    private List<String> payment_gateways;

    /**
     * Returns the stored array itself, not a copy, so changes to it change this setting.
     */
    public Menu[] getMenus() {
        return menus;
    }

    public void setMenus(Menu[] menus) {
        this.menus = menus;
    }

    public boolean isHide_leave_status() {
        return hide_leave_status;
    }

    public void setHide_leave_status(boolean hide_leave_status) {
        this.hide_leave_status = hide_leave_status;
    }

    public boolean isHide_teacher_in_subjects() {
        return hide_teacher_in_subjects;
    }

    public void setHide_teacher_in_subjects(boolean hide_teacher_in_subjects) {
        this.hide_teacher_in_subjects = hide_teacher_in_subjects;
    }

    public String getDefault_leave_status() {
        return default_leave_status;
    }

    public void setDefault_leave_status(String default_leave_status) {
        this.default_leave_status = default_leave_status;
    }

    public boolean isShow_affiliation_no_main_page() {
        return show_affiliation_no_main_page;
    }

    public void setShow_affiliation_no_main_page(boolean show_affiliation_no_main_page) {
        this.show_affiliation_no_main_page = show_affiliation_no_main_page;
    }

    public FeeSegmentRow[] getFee_options() {
        return fee_options;
    }

    public void setFee_options(FeeSegmentRow[] fee_options) {
        this.fee_options = fee_options;
    }

    public String getYoutube_api_key() {
        return youtube_api_key;
    }

    public void setYoutube_api_key(String youtube_api_key) {
        this.youtube_api_key = youtube_api_key;
    }

    public String getVehicle_tracking_token() {
        return vehicle_tracking_token;
    }

    public void setVehicle_tracking_token(String vehicle_tracking_token) {
        this.vehicle_tracking_token = vehicle_tracking_token;
    }

    public String getTracker() {
        return tracker;
    }

    public void setTracker(String tracker) {
        this.tracker = tracker;
    }

    /**
     * An unset flag reads false, which is why the about screen hides the marketing contact when
     * this value is missing.
     */
    public boolean isShow_marketing_team_contact() {
        return show_marketing_team_contact;
    }

    public void setShow_marketing_team_contact(boolean show_marketing_team_contact) {
        this.show_marketing_team_contact = show_marketing_team_contact;
    }

    public String getGps_user() {
        return gps_user;
    }

    public void setGps_user(String gps_user) {
        this.gps_user = gps_user;
    }

    public String getGps_pass() {
        return gps_pass;
    }

    public void setGps_pass(String gps_pass) {
        this.gps_pass = gps_pass;
    }

    public String getOnline_payment_url() {
        return online_payment_url;
    }

    public void setOnline_payment_url(String online_payment_url) {
        this.online_payment_url = online_payment_url;
    }

    public String[] getLeave_application_instruction() {
        return leave_application_instruction;
    }

    public void setLeave_application_instruction(String[] leave_application_instruction) {
        this.leave_application_instruction = leave_application_instruction;
    }

    public boolean isShow_tag_line() {
        return show_tag_line;
    }

    public void setShow_tag_line(boolean show_tag_line) {
        this.show_tag_line = show_tag_line;
    }

    public String getTag_line() {
        return tag_line;
    }

    public void setTag_line(String tag_line) {
        this.tag_line = tag_line;
    }

    public String getVehicle_tracking_url() {
        return vehicle_tracking_url;
    }

    public void setVehicle_tracking_url(String vehicle_tracking_url) {
        this.vehicle_tracking_url = vehicle_tracking_url;
    }

    public List<String> getPayment_gateways() {
        return payment_gateways;
    }

    public void setPayment_gateways(List<String> payment_gateways) {
        this.payment_gateways = payment_gateways;
    }

    /**
     * A non-static inner class, so each Menu instance belongs to an enclosing AppSetting instance
     * and cannot be created without one.
     */
    public class Menu {

        private String name;
        /**
         * Stored as a plain flag. This class gives it no meaning beyond holding it.
         */
        private boolean dummy;
        /**
         * An int that defaults to 0 when unset.
         */
        private int since_version;
        private String title;
        private String message;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isDummy() {
            return dummy;
        }

        public void setDummy(boolean dummy) {
            this.dummy = dummy;
        }

        public int getSince_version() {
            return since_version;
        }

        public void setSince_version(int since_version) {
            this.since_version = since_version;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
