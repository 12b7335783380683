// Stand-in for the PayU India SDK: checkout configuration handed to PayUBaseActivity.
package com.payu.india.Model;

import java.io.Serializable;

/**
 * Checkout configuration.
 */
public class PayuConfig implements Serializable {

    private int environment;

    public void setEnvironment(int environment) {
        this.environment = environment;
    }
}
