// Stand-in for Firebase Cloud Messaging: a delivered push message.
package com.google.firebase.messaging;

import java.util.Map;

/**
 * The data keys and values of a push message.
 */
public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
