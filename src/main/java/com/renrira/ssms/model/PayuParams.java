/*
 * Carries the values a PayU payment needs: merchant key, amount, product info, payer's first name
 * and email, order id, and a set of hashes. One hash is for the payment itself, and the others are
 * for the mobile SDK lookups and the user card operations. amount and productinfo have only
 * getters. The other fields have setters, so their values can be replaced after the object is
 * built.
 */
package com.renrira.ssms.model;

/**
 * Parameters and hashes for a PayU payment, issued by the server.
 */
public class PayuParams {

    private String merchant_key;
    /**
     * No setter in this class, so the amount cannot be changed here once the object exists.
     */
    private String amount;
    /**
     * Read-only like amount; changing it would need a setter added here.
     */
    private String productinfo;
    private String first_name;
    private String email;
    private String order_id;
    /**
     * Each hash is an opaque String that is passed through; nothing in this class computes or
     * checks it.
     */
    private String payment_hash;
    private String vas_for_mobile_sdk_hash;
    private String payment_related_details_for_mobile_sdk_hash;
    private String delete_user_card_hash;
    private String get_user_cards_hash;
    private String edit_user_card_hash;
    private String save_user_card_hash;

    public String getMerchant_key() {
        return merchant_key;
    }

    public void setMerchant_key(String merchant_key) {
        this.merchant_key = merchant_key;
    }

    public String getAmount() {
        return amount;
    }

    public String getProductinfo() {
        return productinfo;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOrder_id() {
        return order_id;
    }

    /**
     * Replaces the order id without touching payment_hash, so the caller must set both together.
     */
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPayment_hash() {
        return payment_hash;
    }

    public void setPayment_hash(String payment_hash) {
        this.payment_hash = payment_hash;
    }

    public String getVas_for_mobile_sdk_hash() {
        return vas_for_mobile_sdk_hash;
    }

    public void setVas_for_mobile_sdk_hash(String vas_for_mobile_sdk_hash) {
        this.vas_for_mobile_sdk_hash = vas_for_mobile_sdk_hash;
    }

    public String getPayment_related_details_for_mobile_sdk_hash() {
        return payment_related_details_for_mobile_sdk_hash;
    }

    public void setPayment_related_details_for_mobile_sdk_hash(String payment_related_details_for_mobile_sdk_hash) {
        this.payment_related_details_for_mobile_sdk_hash = payment_related_details_for_mobile_sdk_hash;
    }

    public void setDelete_user_card_hash(String delete_user_card_hash) {
        this.delete_user_card_hash = delete_user_card_hash;
    }

    public void setGet_user_cards_hash(String get_user_cards_hash) {
        this.get_user_cards_hash = get_user_cards_hash;
    }

    public void setEdit_user_card_hash(String edit_user_card_hash) {
        this.edit_user_card_hash = edit_user_card_hash;
    }

    public void setSave_user_card_hash(String save_user_card_hash) {
        this.save_user_card_hash = save_user_card_hash;
    }
}
