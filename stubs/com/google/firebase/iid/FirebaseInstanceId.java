// Stand-in for Firebase's FirebaseInstanceId: the real token comes from Google Play services and
// Firebase's servers, which can't be had here. Like the real one, getToken() returns null until a
// registration has made this app instance's token; the registration here makes a random one locally.
package com.google.firebase.iid;

import java.math.BigInteger;
import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Returns the token made so far, starting the registration when there is none yet. */
    public synchronized String getToken() {
        String current = token;
        if (token == null) {
            // Ready by the next call, unlike Firebase's asynchronous registration.
            token = new BigInteger(256, new SecureRandom()).toString(36);
        }
        return current;
    }
}
