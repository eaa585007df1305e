package com.google.firebase.iid;

import java.util.UUID;

/**
 * Plain stand-in for Firebase's instance id (stubs/): no Google service runs here, so the token is
 * a random id made once per process.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    /**
     * Random per process, unlike Firebase's server-issued, persisted token.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
