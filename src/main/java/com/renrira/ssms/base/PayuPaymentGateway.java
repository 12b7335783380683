/*
 * Builds SHA-512 hashes for a payment gateway transaction and packs them into a PayuParams.
 * generateChecksum passes positional arguments on to getHashes, filling every credential and
 * user-defined field with an empty string. getHashes hashes a pipe-separated transaction string
 * with the salt at its end, then adds command hashes made by generateHashString. Both paths hash
 * through getSHA, which returns lowercase hex. Every hash uses the same static merchant key and
 * salt.
 */
package com.renrira.ssms.base;

import com.renrira.ssms.model.PayuParams;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.json.JSONException;

public class PayuPaymentGateway {

    /**
     * Names of the hashes supported by payu.
     */
    private static final String PAYMENT_HASH = "payment_hash";
    private static final String VAS_FOR_MOBILE_SDK_HASH = "vas_for_mobile_sdk_hash";
    private static final String PAYMENT_RELATED_DETAILS_FOR_MOBILE_SDK_HASH = "payment_related_details_for_mobile_sdk_hash";
    private static final String VERIFY_PAYMENT_HASH = "verify_payment_hash";
    private static final String DELETE_USER_CARD_HASH = "delete_user_card_hash";
    private static final String GET_USER_CARDS_HASH = "get_user_cards_hash";
    private static final String EDIT_USER_CARD_HASH = "edit_user_card_hash";
    private static final String SAVE_USER_CARD_HASH = "save_user_card_hash";
    private static final String CHECK_OFFER_STATUS_HASH = "check_offer_status_hash";
    private static final String CHECK_ISDOMESTIC_HASH = "check_isDomestic_hash";
    private static final String GET_MERCHANT_IBIBO_CODES_HASH = "get_merchant_ibibo_codes_hash";

    /**
     * merchant key
     */
    private static final String merchantKey = "YOUR_MERCHANT_KEY";
    private static String salt = "YOUR_SALT";

    /**
     * Needs at least five arguments: transaction id, amount, product info, user name and email.
     * Fewer arguments throw ArrayIndexOutOfBoundsException, and extra ones are ignored. Because
     * the credentials are empty, only the payment hash, the vas hash and the
     * payment-related-details hash get filled in.
     */
    public static  PayuParams generateChecksum(String... parameters) {
        return getHashes(parameters[0] /*txnId*/,
                parameters[1] /*AMOUNT*/,
                parameters[2] /*PRODUCT INFO*/,
                parameters[3] /*USER NAME*/,
                parameters[4] /*EMAIL*/,
                "",
                "",
                "",
                "",
                "",
                "");

    }

    /**
     * Builds the payment hash and the command hashes for a transaction.
     * The user card hashes are only generated when user credentials are given.
     */

    private static PayuParams getHashes(String txnid, String amount, String productInfo, String firstname, String email, String userCredentials, String udf1, String udf2, String udf3,
                                                          String udf4, String udf5) {
        PayuParams md5PayuParams = new PayuParams();
        // The field order is key, txnid, amount, productinfo, firstname, email, udf1 to udf5, then
        // five more empty slots. With all udf values empty, the email is followed by eleven pipes
        // before the salt is added.
        String preHashString = checkNull(merchantKey) + '|'
                + checkNull(txnid) + "|" + checkNull(amount) + '|'
                + checkNull(productInfo) + '|' + checkNull(firstname) + '|'
                + checkNull(email) + '|'
                + checkNull(udf1)+'|'
                + checkNull(udf2) + '|'
                + checkNull(udf3) + '|'
                + checkNull(udf4) + '|'
                + checkNull(udf5) +"|"
                +"|||||";

        // The salt goes after the final pipe, so it is the last part of the hashed text.
        String finalString = preHashString + salt;
        final String payment_hash = getSHA(finalString);
        System.out.println("Payment Hash "+payment_hash);
        md5PayuParams.setPayment_hash(payment_hash);


      /*
       * vas for mobile sdk hash
       */
        String vasHash = generateHashString("vas_for_mobile_sdk", "default");
        md5PayuParams.setVas_for_mobile_sdk_hash(vasHash);

       /*
       * payment_related_details_for_mobile_sdk hash, plus the user card hashes
       * when user credentials are present
       */
        if (!"".equals(checkNull(userCredentials))) {
            final String paymentHash = generateHashString("payment_related_details_for_mobile_sdk", userCredentials);
            md5PayuParams.setPayment_related_details_for_mobile_sdk_hash(paymentHash);

            String deleteCardHash = generateHashString("delete_user_card", userCredentials);
            md5PayuParams.setDelete_user_card_hash(deleteCardHash);

            String getCardHash = generateHashString("get_user_cards", userCredentials);
            md5PayuParams.setGet_user_cards_hash(getCardHash);

            String editCardHash = generateHashString("edit_user_card", userCredentials);
            md5PayuParams.setEdit_user_card_hash(editCardHash);

            String storeCardHash = generateHashString("save_user_card", userCredentials);
            md5PayuParams.setSave_user_card_hash(storeCardHash);


        } else {
            final String paymentHash = generateHashString("payment_related_details_for_mobile_sdk", userCredentials);
            md5PayuParams.setPayment_related_details_for_mobile_sdk_hash(paymentHash);
        }

        // The order id is the raw txnid, so a null txnid is stored as null here even though it was
        // hashed as an empty string.
        md5PayuParams.setOrder_id(txnid);
        md5PayuParams.setEmail(email);
        md5PayuParams.setFirst_name(firstname);
        md5PayuParams.setMerchant_key(merchantKey);

        return md5PayuParams;
    }




    /**
     * Generates the hash for a command: SHA-512 of
     * merchantKey|hashName|hashData|salt.
     *
     * @param hashName command for which the hash is calculated
     */
    private static String generateHashString(String hashName, String hashData) {
        // For example, hashName get_user_cards with data D hashes the text
        // key|get_user_cards|D|salt. hashData is not null-checked, so a null is concatenated as
        // the text "null".
        String preHash = merchantKey + '|' + hashName + '|' + hashData + '|'
                + salt;
        String hash = getSHA(preHash);
        return hash;
    }


    private static String getSHA(String str) {
        String hashString = "";
        try {
            // make a SHA object
            MessageDigest sha = MessageDigest.getInstance("SHA-512");
            // String.getBytes uses the platform default charset, so any non-ASCII input is hashed
            // in that encoding.
            sha.update(str.getBytes());
            // generate hash value
            byte[] digestData = sha.digest();
            // Integer.toHexString sign-extends negative bytes, so -1 becomes ffffffff. Values
            // below 16, such as 0x0a, give a single "a" and are padded to "0a". Keeping the last
            // two characters yields exactly two hex digits per byte, which makes 128 characters
            // for the 64-byte digest.
            for (int i = 0; i < digestData.length; i++) {
                Byte b = new Byte(digestData[i]);
                String byteString = Integer.toHexString(b.byteValue());
                while (byteString.length() < 2) {
                    byteString = "0" + byteString;
                }
                String methodName = byteString.substring(byteString.length() - 2);
                hashString += methodName;
            }

        } catch (NoSuchAlgorithmException e) {
            // If SHA-512 is unavailable, getInstance throws before any byte is added, so the
            // method returns an empty string.
            e.printStackTrace();
        }
        return hashString;
    }

    /**
     * Null fields become empty, so they still take their slot between pipes.
     */
    private static String checkNull(String value) {
        if (value == null) {
            return "";
        } else {
            return value;
        }
    }

    public Map<String, String> verifyTransaction(String... strings) throws JSONException, IOException {
      return null;
    }

}
