/*
 * Holds one instalment's title, due date and amount as read-only Strings; the due date is not
 * parsed here.
 */
package com.renrira.ssms.model;

/**
 * One instalment of a fee head.
 */
public class FeeStructureLineItem {

    private String title;
    private String due_date;
    private String amount;

    public String getTitle() {
        return title;
    }

    public String getDue_date() {
        return due_date;
    }

    public String getAmount() {
        return amount;
    }
}
