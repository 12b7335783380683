/*
 * Every field is read-only except expanded, which setExpanded changes in place. A row's open or
 * closed state therefore travels with the object held by the list rather than in separate state.
 * Amounts, balances and dates are Strings, so totals or comparisons need parsing by the caller.
 */
package com.renrira.ssms.model;

/**
 * A ledger transaction, or a session footer with the session totals when footer is set. session and
 * opening_balance_value are copied from the session; expanded is the row's open state.
 */
public class LedgerFeeTransaction {

    private long pk;
    /**
     * There is no setter here; a row's kind is fixed once the object is built.
     */
    private boolean footer;
    /**
     * False for every new instance, so a row starts closed until setExpanded(true) is called on
     * it.
     */
    private boolean expanded;
    private String session;
    private String opening_balance_value;
    private String credit_total;
    private String debit_total;
    private String closing_balance;
    private String voucher_date;
    private String name;
    private String class_name;
    private String father_name;
    private String mobile;
    private String receipt_no;
    private String credit;
    private String debit;
    /**
     * balance and closing_balance are separate fields; nothing in this class derives one from the
     * other.
     */
    private String balance;
    private String discount;
    /**
     * discount and paid_amount are stored as given, not computed from credit or debit.
     */
    private String paid_amount;

    public long getPk() {
        return pk;
    }

    public boolean isFooter() {
        return footer;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getSession() {
        return session;
    }

    public String getOpening_balance_value() {
        return opening_balance_value;
    }

    public String getCredit_total() {
        return credit_total;
    }

    public String getDebit_total() {
        return debit_total;
    }

    public String getClosing_balance() {
        return closing_balance;
    }

    public String getVoucher_date() {
        return voucher_date;
    }

    public String getName() {
        return name;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getReceipt_no() {
        return receipt_no;
    }

    public String getCredit() {
        return credit;
    }

    public String getDebit() {
        return debit;
    }

    public String getBalance() {
        return balance;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPaid_amount() {
        return paid_amount;
    }
}
