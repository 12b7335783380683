// Stand-in for the PayU India SDK: a billing service that can't be reached here, so there is
// nothing to bind.
package com.payu.india.Payu;

import android.content.Context;

/**
 * Entry point of the PayU SDK.
 */
public class Payu {

    public static void setInstance(Context context) {
    }
}
