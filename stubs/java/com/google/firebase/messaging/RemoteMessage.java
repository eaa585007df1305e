package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for Firebase's push message (stubs/): its data payload.
 */
public class RemoteMessage {
    private final Map<String, String> data;

    /**
     * Takes a Map, where Firebase's takes a Bundle.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<String, String>(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
