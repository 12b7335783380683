package com.renrira.ssms.model;

/**
 * The fee ledger. transaction holds every session's transactions, each session followed by its
 * footer item (see Util.convertToLedgerFee).
 */
public class LedgerFee {

    private String ledger_no;
    private String closing_balance;
    private LedgerFeeTransaction[] transaction;

    public String getLedger_no() {
        return ledger_no;
    }

    public String getClosing_balance() {
        return closing_balance;
    }

    public LedgerFeeTransaction[] getTransaction() {
        return transaction;
    }
}
