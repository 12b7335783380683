/*
 * Lists the kinds of fee figure the app can display, each with a display title and an icon string
 * resource. getFeeOption maps a type key such as "paid_fee" to its constant. OPENING_BALANCE_FEE
 * shares its icon with BALANCE_FEE, and TOTAL_STUDENT_FEE shares its icon with TOTAL_FEE.
 */
package com.renrira.ssms.model;

import com.renrira.ssms.R;

public enum FeeOption {

    TOTAL_FEE("Total Fee", R.string.ssms_icon_fee_total),
    FEE_PAID("Fee Paid", R.string.ssms_icon_fee_paid),
    FEE_DUE("Fee Due", R.string.ssms_icon_fee_next),
    BALANCE_FEE("Balance Fee", R.string.ssms_icon_fee_balance),
    OPENING_BALANCE_FEE("Previous Balance", R.string.ssms_icon_fee_balance),
    TOTAL_STUDENT_FEE("Total Student Fee", R.string.ssms_icon_fee_total);

    private final String title;
    private final int icon;

    FeeOption(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Tracing one key: "next_installment" returns FEE_DUE, titled "Fee Due".
     */
    public static FeeOption getFeeOption(String type) {
        FeeOption feeOption = null;
        // A switch on a String throws NullPointerException when type is null, so callers must pass
        // a non-null key.
        switch (type) {
            case "total_fee":
                feeOption = TOTAL_FEE;
                break;
            case "paid_fee":
                feeOption = FEE_PAID;
                break;
            case "next_installment":
                feeOption = FEE_DUE;
                break;
            case "balance_fee":
                feeOption = BALANCE_FEE;
                break;
            case "opening_balance_fee":
                feeOption = OPENING_BALANCE_FEE;
                break;
            case "total_student_fee":
                feeOption = TOTAL_STUDENT_FEE;
                break;

        }

        // Any key not listed, including keys that differ only in case, returns null.
        return feeOption;
    }
}
