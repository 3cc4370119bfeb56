// Stand-in for the Firebase class com.google.firebase.iid.FirebaseInstanceId (Firebase is not rebuilt
// here): getToken() returns a random UUID string made once per process; no server is asked.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
