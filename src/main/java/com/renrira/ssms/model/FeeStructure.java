package com.renrira.ssms.model;

/**
 * A fee head of the fee structure with its instalments.
 */
public class FeeStructure {

    private String title;
    private String amount;
    private FeeStructureLineItem[] items;

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public FeeStructureLineItem[] getItems() {
        return items;
    }
}
