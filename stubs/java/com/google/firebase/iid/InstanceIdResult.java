// Stand-in for Firebase instance id: the token issued to this app install.
package com.google.firebase.iid;

/**
 * Holds the device token.
 */
public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
