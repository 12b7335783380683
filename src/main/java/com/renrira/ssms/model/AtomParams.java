/*
 * Read-only bundle of the values the server returns to start one payment. Each value is kept as a
 * String exactly as received, and none is computed, checked or converted here.
 */
package com.renrira.ssms.model;

/**
 * Parameters issued by the server to start an Atom payment.
 */
public class AtomParams {

    private String vendor_id;
    /**
     * amount stays a String, so its formatting is passed on unchanged.
     */
    private String amount;
    private String password;
    private String product_id;
    private String txncurr;
    private String clientcode;
    private String custacc;
    private String order_id;
    private String date;
    private String discriminator;
    /**
     * signature_request and signature_response arrive as text, and this class neither builds nor
     * verifies them.
     */
    private String signature_request;
    private String signature_response;
    private String ru;

    public String getVendor_id() {
        return vendor_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getPassword() {
        return password;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getTxncurr() {
        return txncurr;
    }

    public String getClientcode() {
        return clientcode;
    }

    public String getCustacc() {
        return custacc;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getDate() {
        return date;
    }

    public String getDiscriminator() {
        return discriminator;
    }

    public String getSignature_request() {
        return signature_request;
    }

    public String getSignature_response() {
        return signature_response;
    }

    public String getRu() {
        return ru;
    }
}
