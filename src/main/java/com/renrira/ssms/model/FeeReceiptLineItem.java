package com.renrira.ssms.model;

/**
 * One head of a fee receipt; extra marks the late-charge and discount items added by the app.
 */
public class FeeReceiptLineItem {

    private String head;
    private String period;
    private String amount;
    private boolean extra;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getPeriod() {
        return period;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isExtra() {
        return extra;
    }

    public void setExtra(boolean extra) {
        this.extra = extra;
    }
}
