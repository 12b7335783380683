/*
 * Describes one paid receipt: amount, late charges, discount, payment date, receipt number, who
 * received it, payment mode and its line items. addLineItem appends to the same list that getHeads
 * returns, so items added later show up in later reads.
 */
package com.renrira.ssms.model;

import java.util.List;

/**
 * A fee receipt with its heads. Late charges and discount are added to the heads as extra items
 * for display.
 */
public class FeeReceipt {

    private String amount;
    private String late_charges;
    private String discount;
    /**
     * The date is spread over three Strings rather than kept as one value.
     */
    private String day;
    private String month;
    private String year;
    private String receipt_no;
    private String receipt_by;
    private String mode;
    private List<FeeReceiptLineItem> heads;

    public String getAmount() {
        return amount;
    }

    public String getLate_charges() {
        return late_charges;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public String getReceipt_no() {
        return receipt_no;
    }

    public String getReceipt_by() {
        return receipt_by;
    }

    public String getMode() {
        return mode;
    }

    public List<FeeReceiptLineItem> getHeads() {
        return heads;
    }

    /**
     * Appends in place; heads must already be a non-null, modifiable list, or this call throws.
     */
    public void addLineItem(FeeReceiptLineItem lineItem) {
        heads.add(lineItem);
    }
}
